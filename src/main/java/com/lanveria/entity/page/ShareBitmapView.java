/*
 * Renders a share picture onto the view's canvas. If the shared data map holds a ready bitmap
 * under "bitmap", draw scales that onto the view; otherwise drawShareBitmap parses the JSON string
 * under "extraStr" and builds the picture from the share_bg background, drawable resources and
 * text, with one of three layouts chosen by "drawType". Positions are written in units of a
 * 1280x720 design (WIDTH, HEIGHT) taken against the background's intrinsic size, then multiplied
 * by sx and sy, the ratio of measured view size to that intrinsic size. drawShareBitmap sets sx,
 * sy, width and height before any helper reads them, and the helpers draw through drawDrawable,
 * which scales a bitmap by a matrix and draws it at a position already in view pixels.
 */
package com.lanveria.entity.page;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanveria.application.GameActivity;
import com.lanveria.unionmj.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareBitmapView extends View {
	private Context context = null;
	/**
	 * Design-space size; every layout expression computes width * units / WIDTH or height * units
	 * / HEIGHT and then scales by sx or sy.
	 */
	int WIDTH = 1280;
	int HEIGHT = 720;
	final int min = 102;
	/**
	 * Game type codes matched against "gameType" in the drawType 1 layout to pick the closing
	 * slogan lines.
	 */
	final int SCXZMJ = 27;
	final int SCXLMJ = 28;
	float sx;// x放大的比例
	float sy;// y放大的比例
	/**
	 * Intrinsic size of share_bg, set on every JSON draw and read by every helper; they hold 0
	 * until drawShareBitmap first runs.
	 */
	int width;
	int height;

	/**
	 * Each constructor keeps the context because all drawing looks up resources through it.
	 */
	public ShareBitmapView(Context context) {
		super(context);
		this.context = context;
	}

	public ShareBitmapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ShareBitmapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public void draw(Canvas canvas) {
		// The view's own background is drawn first, so the share picture lands on top of it.
		super.draw(canvas);
		// A stored bitmap takes precedence; the JSON layout is used only when no "bitmap" entry
		// exists.
		Object obj = SharePopuWindow.shareData.get("bitmap");
		if (obj != null) {
			Drawable imageDrawable = context.getResources().getDrawable(
					R.drawable.share_bg);
			Bitmap b = (Bitmap) obj;
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// The source rect uses share_bg's intrinsic size, not the bitmap's, so only that
			// region of b is drawn, stretched to the full measured width and share_bg's intrinsic
			// height.
			Rect src = new Rect(0, 0, imageDrawable.getIntrinsicWidth(),
					imageDrawable.getIntrinsicHeight());
			Rect dist = new Rect(0, 0, getMeasuredWidth(),
					imageDrawable.getIntrinsicHeight());
			canvas.drawBitmap(b, src, dist, paint);
		} else {
			drawShareBitmap(canvas, SharePopuWindow.shareData);
		}
	}

	/**
	 * 根据分享数据中的extraStr绘制分享图
	 */
	private void drawShareBitmap(Canvas canvas, Map<String, Object> map) {
		try {
			// A missing "extraStr" becomes the text "null", which JSONObject rejects; the outer
			// catch then logs it and nothing is drawn past super.draw.
			String shareData = String.valueOf(map.get("extraStr"));
			JSONObject json = new JSONObject(shareData);
			int w = getMeasuredWidth();
			int h = getMeasuredHeight();
			Drawable bgDrawable = context.getResources().getDrawable(
					R.drawable.share_bg);
			// The cast requires share_bg to be a BitmapDrawable; any other drawable type throws
			// ClassCastException, which is not caught here.
			Bitmap bgBitmap = ((BitmapDrawable) bgDrawable).getBitmap();
			int bgWidth = bgBitmap.getWidth();
			int bgHeight = bgBitmap.getHeight();
			// The bitmap's pixel size feeds the source rect and bgMatrix, while the intrinsic size
			// is the reference for all layout math.
			width = bgDrawable.getIntrinsicWidth();
			height = bgDrawable.getIntrinsicHeight();
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			Rect src = new Rect(0, 0, bgWidth, bgHeight);
			Rect dist = new Rect(0, 0, w, h);
			canvas.drawBitmap(bgBitmap, src, dist, paint);
			// Example: a 1080-wide view with width 1280 gives sx = 0.84375.
			sx = w / (float) width;
			sy = h / (float) height;
			// The integer part is truncated before scaling: with width 1000, 1000 * 40 / 1280 =
			// 31, then times sx.
			paint.setTextSize(width * 40 / WIDTH * sx);
			Matrix bgMatrix = new Matrix();
			// bgMatrix scales each resource bitmap by the same ratio as the background, so
			// decorations keep their size relative to it.
			bgMatrix.postScale(w / (float) bgWidth, h / (float) bgHeight);
			// Missing drawType means 2; type 2 uses share_title, every other value the rotated
			// title, and values other than 1, 2 or 3 draw only the background.
			int drawType = json.optInt("drawType", 2);
			int value = drawType == 2 ? R.drawable.share_title
					: R.drawable.share_title_rotate;
			Drawable titleDrawable = context.getResources()
					.getDrawable(value);
			if (drawType == 1) {
				Drawable gamTitleDrawable = context.getResources()
						.getDrawable(R.drawable.share_title_game);
				// Rotated title at x = 100 units, its bottom sitting 50 units above the
				// background's bottom edge.
				drawDrawable(canvas, paint, titleDrawable, bgMatrix, width
						* 100 / WIDTH
						* sx, (height - titleDrawable.getIntrinsicHeight()
						- height * 50 / HEIGHT)
						* sy);
				drawDrawable(canvas, paint, gamTitleDrawable, bgMatrix,
						width * 350 / WIDTH * sx, (height
								- gamTitleDrawable.getIntrinsicHeight() - height
								* 10 / HEIGHT)
								* sy);
				// Card and score data get their own catch, so a bad entry stops the rest of this
				// layout but leaves the titles already drawn.
				try {
					int column = json.optInt("column", 2);
					int isMax = json.optInt("isMax", 0);
					int earnMoney = json.optInt("earnMoney", 0);
					JSONArray extraArray = json.optJSONArray("extraCards");
					JSONArray cardArray = json.optJSONArray("handCards");
					// isMax equal to 1 draws the max_win badge with its right edge at x = 450
					// units.
					if (isMax == 1) {
						Drawable maxDrawable = context.getResources()
								.getDrawable(R.drawable.max_win);
						drawDrawable(canvas, paint, maxDrawable, bgMatrix,
								(width * 450 / WIDTH - maxDrawable
										.getIntrinsicWidth())
										* sx, height * 30 / HEIGHT * sy);
					}

					float textSize = paint.getTextSize();
					float beginX = width * 480 / WIDTH;// 牌在x方向开始的位置
					// textSize is already in view pixels yet is mixed into design units; with
					// width 1280, height 720 and sx 1, textSize is 40 and beginY = 720 * 230 / 720
					// = 230.
					float beginY = height * (250 - textSize / 2) / HEIGHT;// 牌在y方向的位置
					float deltaX = width * 20 / WIDTH;// x方向的间距
					// x is fixed here with the original 20-unit spacing, before deltaX is reused
					// as the card step below.
					float x = beginX + deltaX;// 番数和文字的x方向位置
					float headX = beginX + width * 30 / WIDTH;// 头像和分隔线的x方向位置
					Drawable headKuangDrawable = context.getResources()
							.getDrawable(R.drawable.head_kuang);
					float headWidth = headKuangDrawable.getIntrinsicWidth();// 头像的宽度
					String headName,headUrl;
					headName=json.optString("headName", "");
					headUrl=json.optString("headUrl", "");
					// The avatar is drawn at headX, 10 units from the top; drawNetImage draws
					// nothing when headName is empty.
					drawNetImage(canvas, paint, headName, headUrl, headX* sx,height * 10/ HEIGHT * sy);
					paint.setColor(Color.rgb(0xff, 0xff, 0xff));
					paint.setTextSize(width * 24 / WIDTH * sx);
					paint.setTextAlign(Paint.Align.CENTER);
					// The nickname is centred under the avatar, using headWidth both as its width
					// and as its height offset.
					float x2 = headX + headWidth / 2;
					String nick = json.optString("nick", "");
					canvas.drawText(nick, x2 * sx,(height * 30 / HEIGHT + headWidth) * sy, paint);
					// Earnings start 10 units right of the avatar's right edge, 75 units down.
					drawEarnMoney(canvas, paint, bgMatrix, earnMoney, headWidth * sx + (headX * sx + width * 10 / WIDTH * sx), height * 75 / HEIGHT * sy);
					Drawable lineDrawable = context.getResources().getDrawable(
							R.drawable.share_bill_line);
					// First separator at y = 180 units, starting 85 units left of the avatar.
					drawDrawable(canvas, paint, lineDrawable, bgMatrix,
							(headX - width * 85 / WIDTH) * sx, height * 180
							/ HEIGHT
							* sy);
					JSONObject jsonObject = null;
					String pkg = context.getApplicationInfo().packageName;
					// 显示花牌
					Drawable handCardOutDrawable = context.getResources()
							.getDrawable(R.drawable.my_extra_bg);
					// Card step is the extra-card backing's width minus 6 units, so neighbouring
					// tiles overlap slightly; beginX is not reset and runs on across both card
					// loops.
					deltaX = handCardOutDrawable.getIntrinsicWidth() - width
							* 6 / WIDTH;
					// Each "extraCards" entry is a group whose "cards" array is drawn left to
					// right; groups without it are skipped.
					if (extraArray != null) {
						for (int i = 0; i < extraArray.length(); i++) {
							jsonObject = extraArray.getJSONObject(i);
							JSONArray cArray = jsonObject.optJSONArray("cards");
							if (cArray == null) {
								continue;
							}
							for (int j = 0; j < cArray.length(); j++) {
								// Each card must be parsed as an Integer and names drawable
								// my_hand_1_0x plus two lowercase hex digits, e.g. 17 gives
								// my_hand_1_0x11; a name with no drawable gives id 0, and
								// getDrawable then throws Resources.NotFoundException, which is
								// not caught.
								int card = (Integer) cArray.get(j);
								int cardId = context.getResources()
										.getIdentifier(
												String.format(
														"my_hand_1_0x%02x",
														card), "drawable", pkg);
								// The fourth card of a group is stacked over the second: after
								// three cards beginX is X0 + 3d, so tempX = X0 + d, raised by 14
								// units without height scaling, and beginX does not advance.
								if (j == 3) {
									float tempX = beginX - 2 * deltaX;
									float tempY = beginY - 14;
									drawOneCard(canvas, paint, handCardOutDrawable, cardId,
											bgMatrix, tempX* sx, tempY* sy);
								} else {
									drawOneCard(canvas, paint,handCardOutDrawable, cardId,bgMatrix, beginX* sx,beginY* sy);
									beginX += deltaX;
								}
							}
							// A 5-unit gap separates each group from the next.
							beginX += width * 5 / WIDTH;
						}
					}
					// 显示手牌
					if (cardArray != null) {
						for (int i = 0; i < cardArray.length(); i++) {
							// The last hand card sits 10 extra units to the right, set apart from
							// the rest.
							if (i == cardArray.length() - 1) {
								beginX += 10;
							}
							int card = (Integer) cardArray.get(i);
							int cardId = context.getResources().getIdentifier(
									String.format("my_hand_1_0x%02x", card),
									"drawable", pkg);
							drawOneCard(canvas, paint, handCardOutDrawable, cardId, bgMatrix, beginX* sx,beginY * sy);
							beginX += deltaX;
						}
					}
					lineDrawable = context.getResources().getDrawable(
							R.drawable.share_bill_line);
					// Second separator at y = 292 units, closing the card row.
					drawDrawable(canvas, paint, lineDrawable, bgMatrix,
							(headX - width * 85 / WIDTH) * sx, height * 292
							/ HEIGHT
							* sy);
					/*
					 * 显示番数和底
					 */
					float fanBeginX = x;
					// Fan texts start at x (500 units when width equals WIDTH) and y = 331 units.
					float fanBeginY = height * 331 / HEIGHT;
					JSONArray fanArray = json.optJSONArray("fanTexts");
					if (fanArray != null) {
						// column comes from JSON and defaults to 2.
						drawFanTexts(canvas, paint, bgMatrix, fanArray, fanBeginX
								* sx, fanBeginY * sy, column);
					}
					int gameType = json.optInt("gameType", 0);
					// Slogan lines reuse beginY, the card row's y, which the loops never change;
					// gameType values other than the two codes draw no slogan.
					if (gameType == SCXZMJ) {
						paint.setColor(Color.rgb(0xff, 0xff, 0xff));
						paint.setTextSize(width*32/WIDTH*sx);
						String show = "刮个风，下点儿雨。正宗的四川麻将。";
						canvas.drawText(show,
								(x + width * 150 / WIDTH) * sx,
								(beginY + height * 125 / HEIGHT) * sy, paint);
						canvas.drawText("快来和我一起 血 战 到 底！", (x + width * 300 / WIDTH) * sx,
								(beginY + height * 180 / HEIGHT) * sy, paint);
					} else if (gameType == SCXLMJ) {
						paint.setColor(Color.rgb(0xff, 0xff, 0xff));
						paint.setTextSize(width * 32 / WIDTH * sx);
						String show = "查花猪，查大叫。一清二楚，绝不含糊。";
						canvas.drawText(show,
								(x + width * 150 / WIDTH) * sx,
								(beginY + height * 125 / HEIGHT) * sy, paint);
						canvas.drawText("搓麻将真心能搓到 血 流 成 河！",
								(x + width * 280 / WIDTH) * sx,
								(beginY + height * 180 / HEIGHT) * sy, paint);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (drawType == 2) {
				// Exchange layout: plain title top right, 60 units in from the edge and 50 down;
				// exchange game title bottom left at x = 90; share_exchange image at (380, 190)
				// units.
				Drawable gamTitleDrawable = context.getResources()
						.getDrawable(R.drawable.share_title_exchange);
				drawDrawable(canvas, paint, titleDrawable, bgMatrix, (width
						- titleDrawable.getIntrinsicWidth() - width * 60 / WIDTH)
						* sx, (height * 50) / HEIGHT * sy);
				drawDrawable(canvas, paint, gamTitleDrawable, bgMatrix, width
						* 90 / WIDTH * sx, (height
								- gamTitleDrawable.getIntrinsicHeight() - height
								* 10 / HEIGHT)
								* sy);
				Drawable exchangeDrawable = context.getResources()
						.getDrawable(R.drawable.share_exchange);
				drawDrawable(canvas, paint, exchangeDrawable, bgMatrix, width
						* 380 / WIDTH * sx, (height * 190) / HEIGHT * sy);
			} else if (drawType == 3) {
				// Bill summary layout; text starts at 480 + 30 = 510 units.
				paint.setTextSize(width * 32 / WIDTH * sx);
				float textSize = paint.getTextSize();
				float beginX = width * 480 / WIDTH;// x方向开始的位置
				float deltaX = width * 20 / WIDTH;// x方向的间距
				beginX += width * 30 / WIDTH;// x方向的起始位置
				paint.setColor(Color.rgb(0xff, 0xff, 0xff));
				// The time's baseline sits 90 units plus the scaled text size below the top.
				canvas.drawText(json.optString("time", ""), beginX * sx,
						(height * (90 + textSize)) / HEIGHT * sy, paint);
				Drawable tile = context.getResources().getDrawable(
						R.drawable.share_bill_title);
				// The bill title is drawn 200 units to the right, then beginX is restored for the
				// text column.
				beginX += width * 200 / WIDTH;
				float beginY = height * 20 / HEIGHT;
				drawDrawable(canvas, paint, tile, bgMatrix, beginX * sx,
						beginY * sy);
				beginX -= width * 200 / WIDTH;
				Drawable lineDrawable = context.getResources().getDrawable(
						R.drawable.share_bill_line);
				// Separator 50 units left of the text column, below the time by one more text
				// height.
				drawDrawable(canvas, paint, lineDrawable, bgMatrix, (beginX - width * 50
						/ WIDTH)
						* sx, (height * (90 + textSize * 2) / HEIGHT) * sy);
				drawDrawable(canvas, paint, titleDrawable, bgMatrix, width
						* 100 / WIDTH
						* sx, (height
								- titleDrawable.getIntrinsicHeight()
								- height
								* 50
								/ HEIGHT)
								* sy);

				Drawable tipDrawable = context.getResources()
						.getDrawable(R.drawable.share_bill_tip);
				drawDrawable(canvas, paint, tipDrawable, bgMatrix, width * 550
						/ WIDTH * sx, (height
								- tipDrawable
								.getIntrinsicHeight()
								- height * 20
								/ HEIGHT)
								* sy);
				Drawable tag = context.getResources().getDrawable(
						R.drawable.tem_tag);
				drawDrawable(canvas, paint, tag, bgMatrix, (width
						- tag.getIntrinsicWidth() - width * 40 / WIDTH)
						* sx, height * 60 / HEIGHT * sy);
				paint.setTextSize(width * 36 / WIDTH * sx);
				paint.setColor(Color.rgb(0xff, 0xff, 0x00));
				float deltHeight = paint.getTextSize();
				// Missing gameName or round fall back to the fixed defaults shown.
				String delt = json.optString("gameName", "国标麻将");
				canvas.drawText("玩法：" + delt, beginX * sx, (height
						* (160 + deltHeight)) / HEIGHT * sy, paint);
				delt = json.optString("round", "10");
				canvas.drawText("总对局：" + delt, beginX * sx, (height
						* (220 + deltHeight)) / HEIGHT * sy, paint);
				canvas.drawText("总流水：", beginX * sx, (height * (280 + deltHeight))
						/ HEIGHT * sy, paint);
				// nickX, scoreX and nickY already include sx or sy, so they go straight to
				// drawText and drawEarnScore.
				float nickX = (beginX + width * 160 / WIDTH) * sx;// 昵称的x方向位置
				float scoreX = (beginX + width * 350 / WIDTH) * sx;// 流水的x方向位置
				float nickY = height * (280 + deltHeight) / HEIGHT * sy;// 昵称的y方向位置
				Drawable billWin = context.getResources().getDrawable(
						R.drawable.bill_win);
				// 流水数字与昵称文字垂直居中对齐
				float scoreY = height * (280 - (billWin.getIntrinsicHeight() / 2 * sy - deltHeight / 2)) / HEIGHT * sy;
				JSONArray array = json.optJSONArray("bill");

				paint.setColor(Color.rgb(0xff, 0xff, 0xff));
				if (array != null && array.length() > 0) {

					// Keeps the first three battle scores; only the first two are compared below.
					int[] scores = new int[] { 0, 0, 0 };
					Drawable rank = getResources().getDrawable(
							R.drawable.share_bill_rank);
					float rankX = 0;
					float rankY = 0;
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						String nick = jsonObject.optString("nick", "麻友");
						int earnScore = jsonObject.optInt("battleScore", 0);
						canvas.drawText(nick, nickX, nickY, paint);
						drawEarnScore(canvas, paint, bgMatrix, earnScore,
								scoreX, scoreY);
						// The rank badge's position comes from the first row only: right edge 40
						// units in from the background's edge, aligned against that row's score.
						if (i == 0) {
							rankX = (width - rank.getIntrinsicWidth() - width
									* 40 / WIDTH)
									* sx;
							float h1 = rank.getIntrinsicHeight() * sy;
							float h2 = billWin.getIntrinsicHeight();
							rankY = scoreY - (h1 - h2 * sy) * height / HEIGHT * sy;
						}
						if (i < 3) {
							scores[i] = earnScore;
						}
						// Each bill row sits 55 units below the one before.
						nickY += height * 55 / HEIGHT * sy;
						scoreY += height * 55 / HEIGHT * sy;
					}
					// The badge appears only when the top two scores differ, e.g. 120 and 80 draw
					// it but 50 and 50 do not; with a single row, scores[1] stays 0.
					if (scores[0] != scores[1]) {
						drawDrawable(canvas, paint, rank, bgMatrix, rankX, rankY);
					}

				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 显示头像及头像框
	 */
	private void drawNetImage(final Canvas canvas, final Paint paint,
			final String headName, final String headUrl, final float x,
			final float y) {
		// The frame is scaled by sx and sy instead of bgMatrix.
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		if (TextUtils.isEmpty(headName)) {
			return;
		}
		// Makes the head_images folder one level under the image path if it does not exist.
		File file = new File(GameActivity.mActivity.getImagePath()
				+ "/head_images");
		if (!file.exists()) {
			file.mkdir();
		}
		final Drawable drawable = context.getResources().getDrawable(
				R.drawable.head_kuang);
		float width = drawable.getIntrinsicWidth();
		float height = drawable.getIntrinsicHeight();
		// Names containing "common" are read from assets under images/, all others from the image
		// path.
		if (headName.contains("common")) {// 从assets中读取内置头像
			AssetManager asset = GameActivity.mActivity.getAssets();
			try {
				InputStream in = asset.open("images" + File.separator
						+ headName);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// The avatar is scaled to the frame's intrinsic size times sx and sy, then clipped
				// to a circle so it fits inside the frame.
				Bitmap h1 = Bitmap.createScaledBitmap(bitmap, (int) (width * sx),
						(int) (height * sy), true);
				h1 = getCircleBitmap(h1);
				canvas.drawBitmap(h1, x, y, paint);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {// 从图片目录读取已保存的头像
			// headName is appended to the image path with no separator added.
			String headPath = GameActivity.mActivity.getImagePath() + headName;
			file = new File(headPath);
			// A missing file leaves only the frame drawn.
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(headPath);
				Bitmap h2 = Bitmap.createScaledBitmap(bitmap, (int) (width * sx),
						(int) (height * sy), true);
				h2 = getCircleBitmap(h2);
				canvas.drawBitmap(h2, x, y, paint);
			}
		}

		// The frame is drawn last so it covers the avatar's edge.
		drawDrawable(canvas, paint, drawable, matrix, x, y);
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the same size with everything outside a centred circle
	 * made transparent; the radius is half the width, so a taller bitmap loses its top and bottom.
	 */
	public Bitmap getCircleBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		// Clears the output to fully transparent so pixels outside the circle stay empty.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
				bitmap.getWidth() / 2, paint);
		// SRC_IN keeps source pixels only where the circle was painted, so the grey fill never
		// shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 显示净胜金豆
	 */
	private void drawEarnMoney(Canvas canvas, Paint paint, Matrix matrix,
                               int earnScore, float x, float y) {
		String s = null;
		// The sign is dropped, so negative earnings are shown as positive.
		earnScore = Math.abs(earnScore);
		Drawable winDrawable = context.getResources().getDrawable(
				R.drawable.win_result_icon);
		drawDrawable(canvas, paint, winDrawable, matrix, x, y);
		x += winDrawable.getIntrinsicWidth() * sx;
		if (earnScore > Integer.MAX_VALUE) {
			earnScore = Integer.MAX_VALUE;
		}
		s = Integer.toString(earnScore);
		String pkg = context.getApplicationContext().getPackageName();
		// Each decimal digit becomes drawable win_<digit>, e.g. 305 draws win_3, win_0, win_5,
		// each lowered 6 units and advanced by its scaled width.
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int index = Integer.parseInt("" + c);
			int defType = context.getResources().getIdentifier(
					String.format("win_%d", index), "drawable", pkg);
			Drawable defDrawable = context.getResources().getDrawable(defType);
			drawDrawable(canvas, paint, defDrawable, matrix, x, y+height*6/HEIGHT*sy);
			x += defDrawable.getIntrinsicWidth() * sx;
		}
		// A 10-unit gap, then the win_jin_icon after the last digit.
		x+=width*10/WIDTH*sx;
		Drawable jinDrawable = context.getResources().getDrawable(
				R.drawable.win_jin_icon);
		drawDrawable(canvas, paint, jinDrawable, matrix, x, y);

	}

	/**
	 * 显示单个总流水
	 */
	private void drawEarnScore(Canvas canvas, Paint paint, Matrix matrix,
                               int earnScore, float x, float y) {
		String s = null;
		boolean win = true;
		// Zero counts as a win; the sign picks both the icon and the digit set.
		if (earnScore < 0) {
			win = false;
		}
		int id = win ? R.drawable.bill_win : R.drawable.bill_lose;
		Drawable winDrawable = context.getResources().getDrawable(id);
		drawDrawable(canvas, paint, winDrawable, matrix, x, y);

		earnScore = Math.abs(earnScore);
		x += winDrawable.getIntrinsicWidth() * sx;
		if (earnScore > Integer.MAX_VALUE) {
			earnScore = Integer.MAX_VALUE;
		}
		s = Integer.toString(earnScore);
		String pkg = context.getApplicationContext().getPackageName();
		// Digits use bill_win_<d> or bill_lose_<d>, e.g. -42 draws bill_lose, bill_lose_4,
		// bill_lose_2, each lowered 10 units.
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int index = Integer.parseInt("" + c);
			int defType = context.getResources().getIdentifier(
					String.format(win ? "bill_win_%d" : "bill_lose_%d", index),
					"drawable", pkg);
			Drawable defDrawable = context.getResources().getDrawable(defType);
			drawDrawable(canvas, paint, defDrawable, matrix, x, y + height * 10 / HEIGHT * sy);
			x += defDrawable.getIntrinsicWidth() * sx;
		}
	}

	/**
	 * 显示番数和底
	 */
	private void drawFanTexts(Canvas canvas, Paint paint, Matrix matrix,
                              JSONArray array, float x, float y, int column) {
		try {
			paint.setTextSize(width * 32 / WIDTH * sx);
			float beginX = x;
			float beginY = y;
			// Three columns use a 250-unit step, any other count 350.
			int deltaX0 = column == 3 ? 250 : 350;

			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				paint.setColor(Color.rgb(0xff, 0xff, 0x00));
				// Each entry draws its name in yellow and its value in white 130 units to the
				// right.
				canvas.drawText(jsonObject.optString("name", ""), beginX,
						beginY, paint);
				paint.setColor(Color.rgb(0xff, 0xff, 0xff));
				canvas.drawText(jsonObject.optString("value", ""), beginX + 130
						* width / WIDTH * sx, beginY, paint);
				// Wraps after every column entries: with column 2, entries 0 and 1 share a row and
				// entries 2 and 3 go 50 units lower.
				if ((i + 1) % column == 0) {
					beginY += height * 50 / HEIGHT * sy;
					beginX = x;
				} else {
					beginX += deltaX0 * width / WIDTH * sx;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示一张手牌，空牌(my_hand_1_0x00)不画牌背
	 */
	public void drawOneCard(Canvas canvas, Paint paint,Drawable handCardOutDrawable, int cardId, Matrix matrix,
			float beginX, float beginY) {
		// The blank tile's id is looked up on each call to compare against.
		String pkg = context.getApplicationInfo().packageName;
		int tempCard = context.getResources().getIdentifier("my_hand_1_0x00",
				"drawable", pkg);
		// The backing is drawn 30 units up, except for the blank tile.
		if (cardId != tempCard) {
			drawDrawable(canvas, paint, handCardOutDrawable, matrix, beginX,
					beginY - height * 30 / HEIGHT * sy);
		}
		Drawable handCard = context.getResources().getDrawable(cardId);
		// The face is drawn 5 units right of and 35 units above the given point.
		drawDrawable(canvas, paint, handCard, matrix, beginX + width * 5
				/ WIDTH
				* sx, beginY - height * 35 / HEIGHT * sy);
	}

	/**
	 * 按matrix缩放后在指定位置绘制图片
	 */
	public void drawDrawable(Canvas canvas, Paint paint,
			Drawable itemDrawable, Matrix matrix, float beginX, float beginY) {
		// Requires a BitmapDrawable; each call makes a new filtered bitmap scaled by the matrix,
		// which is not applied to the position, so callers pass view-pixel coordinates.
		Bitmap itemBitmap = ((BitmapDrawable) itemDrawable).getBitmap();
		Bitmap newItemBitmap = Bitmap.createBitmap(itemBitmap, 0, 0,
				itemBitmap.getWidth(), itemBitmap.getHeight(), matrix, true);
		canvas.drawBitmap(newItemBitmap, beginX, beginY, paint);
	}

}
