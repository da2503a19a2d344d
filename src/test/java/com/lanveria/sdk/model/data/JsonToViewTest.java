/*
 * Builds view trees from JSON layouts with JsonToView.createViewInternal and checks the tree, the
 * id-to-view map it fills, the scaled placement of each widget and what click actions do. Each
 * test first creates a LanveriaAPI on a fresh activity, which measures the screen, and sets an app
 * id before building.
 */
package com.lanveria.sdk.model.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.sdk.constant.StaticParams;
import com.lanveria.sdk.provider.LanveriaAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * An mdpi screen makes one dp one pixel, so the 640 by 360 landscape screen is 640 by 360 pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class JsonToViewTest {

    @Test
    public void buildsAScaledTreeWithItsIdsAndActions() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LanveriaAPI api = new LanveriaAPI(activity); // measures the screen: half of 1280x720
        api.getLanveriaData(activity).setAppid("7");
        // With this flag set, built views are also registered in StaticParams.id_view, checked
        // below.
        StaticParams.ID_VIEW_OPEN_FLAG = true;
        // Sizes and positions in the layout are scaled to the screen: the TextView's 400 by 80 at
        // (200, 100) becomes 200 by 40 with margins 100 and 50, each value halved.
        JSONObject layout = new JSONObject("{widget:'View',properties:{id:1,alpha:1,subViews:["
                + "{widget:'TextView',properties:{id:2,alpha:1,text:'old',position:{x:200,y:100},size:{width:400,height:80}}},"
                + "{widget:'Button',properties:{id:3,alpha:1,title:'go',size:{width:200,height:60},action:{type:'changefrontview',"
                + "viewsId:[2],viewsChange:{'2':[{dataType:'text',text:'new'}]}}}}]}}");
        // createViewInternal puts each view it builds into this map under its id, the root under
        // 1.
        Map<Integer, View> views = new HashMap<Integer, View>();

        View root = new JsonToView().createViewInternal(activity, layout, views, 0, false);

        assertSame(root, views.get(1));
        assertEquals(2, ((ViewGroup) root).getChildCount());
        TextView text = (TextView) views.get(2);
        assertSame(text, StaticParams.id_view.get(2));
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) text.getLayoutParams();
        assertEquals(200, place.width);
        assertEquals(40, place.height);
        assertEquals(100, place.leftMargin);
        assertEquals(50, place.topMargin);
        // The button's changefrontview action applies the viewsChange entry for id 2, a text
        // change, to the view with that id.
        views.get(3).performClick();
        assertEquals("new", text.getText().toString());
    }

    @Test
    public void anUnknownActionOrANodeWithoutPropertiesSpoilsNoOtherView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new LanveriaAPI(activity).getLanveriaData(activity).setAppid("7");
        // Three subviews are given but one has no properties; the expected child count of 2 shows
        // that node is left out while ids 2 and 4 are still built.
        JSONObject layout = new JSONObject("{widget:'View',properties:{id:1,alpha:1,subViews:["
                + "{widget:'Button',properties:{id:2,alpha:1,title:'go',action:{type:'newerAction'}}},"
                + "{widget:'TextView'},"
                + "{widget:'TextView',properties:{id:4,alpha:1,text:'kept'}}]}}");
        Map<Integer, View> views = new HashMap<Integer, View>();

        View root = new JsonToView().createViewInternal(activity, layout, views, 0, false);

        assertSame(root, views.get(1));
        assertEquals(2, ((ViewGroup) root).getChildCount());
        // Clicking a button whose action type is unknown must neither throw nor change view 4.
        views.get(2).performClick();
        assertEquals("kept", ((TextView) views.get(4)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w400dp-h240dp-land-mdpi")
    public void aRatingBarWithoutItsRatingAndTextOnANarrowScreenStillShow() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // On this 400dp-wide screen the scale is smaller than the class's 640dp one.
        new LanveriaAPI(activity).getLanveriaData(activity).setAppid("7"); // measures the screen: 400 wide
        JSONObject layout = new JSONObject("{widget:'View',properties:{id:1,alpha:1,subViews:["
                + "{widget:'RatingBar',properties:{id:2,numStars:5}},"
                + "{widget:'TextView',properties:{id:3,alpha:1,text:'t',textSize:30}}]}}");
        Map<Integer, View> views = new HashMap<Integer, View>();

        new JsonToView().createViewInternal(activity, layout, views, 0, false);

        // A RatingBar given numStars but no rating shows 0, and a TextView with textSize 30 still
        // gets a positive size after scaling.
        assertEquals(0, ((RatingBar) views.get(2)).getRating(), 0);
        assertTrue(((TextView) views.get(3)).getTextSize() > 0);
    }
}
