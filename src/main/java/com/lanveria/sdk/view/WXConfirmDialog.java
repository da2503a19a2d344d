/*
 * Asks the user to confirm and, on the positive button, opens a fixed web page through an
 * ACTION_VIEW intent.
 */
package com.lanveria.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class WXConfirmDialog extends AlertDialog {  
    private Context _context;  
    public String _title; 
    public String _content; 
    public void set_content(String _content) {
		this._content = _content;
	}
	public void set_title(String _title) {
		this._title = _title;
	}

	public WXConfirmDialog(Context context) {  
        super(context);       
        _context = context;   
    }     
   
    /**
     * Builds and shows a separate AlertDialog from _title and _content, so set both first. This
     * instance's own window is never shown.
     */
    public void show()  
    {  
        new Builder(_context).setTitle(_title).setMessage(_content)  
        .setPositiveButton("确定", new DialogInterface.OnClickListener()  
        {  
            public void onClick(DialogInterface dialog, int which)  
            {  
                dialog.dismiss();  
                Uri uri = Uri.parse("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&fr=&lang=zh_CN&check=false&t=w_down");  
                Intent it = new Intent();  
                it.setAction("android.intent.action.VIEW");
                it.setData(uri);  
                // This throws if no app handles the address. Because the intent sets no NEW_TASK
                // flag, _context needs to be an Activity.
                _context.startActivity(it);
            }  
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
              
            public void onClick(DialogInterface dialog, int which) {  
                dialog.dismiss();  
            }  
        }).show();  
    }  
}
