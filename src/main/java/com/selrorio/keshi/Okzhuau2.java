/*
 * Builds a shortcut tile whose icon, title and subtitle come from XML attributes, and whose click
 * opens a destination chosen by the title text. Every click first sends users who are not logged
 * in to the login screen. The remaining clicks compare the title with fixed labels. Most of them
 * start the in-app browser with a decrypted address, and some open dedicated screens. One opens an
 * external link or a share dialog depending on the session's order count, and any other title
 * shows a coming-soon toast.
 */
package com.selrorio.keshi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormemex.zsq.Jingdong.Jingdongyh;
import com.lormemex.share.duihua.ShareHintDialog;
import com.lormemex.zsq.trade.TradeNavigator;
import com.lormemex.zsq.net.ImageUrlUtil;
import com.lormemex.zsq.net.request.UserSession;
import com.lormemex.pinduoduo.shop.Pinduoduoyh;
import com.evlenia.bwe.Denglu;
import com.evlenia.bwe.Liulanqi;
import com.evlenia.bwe.R;
import com.evlenia.bwe.Shenjiage;

public class Okzhuau2 extends LinearLayout {

    public ImageView icon;
    public TextView titleView, infoView;

    /**
     * Empty unless the view is inflated from XML with the title attribute. The click handler
     * matches on this value.
     */
    String title = "";
    String info = "";
    int iconRes;

    /**
     * Created once per tile and shown only from the order-count branch of the click handler.
     */
    ShareHintDialog shareHintDialog;

    public Okzhuau2(Context context) {
        this(context, null);
    }

    public Okzhuau2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ok_xinleibie_list2, this);
        icon = (ImageView) findViewById(R.id.img);
        titleView = (TextView) findViewById(R.id.biaoti);
        infoView = (TextView) findViewById(R.id.xinxi);

        // 读取XML属性
        if (attrs != null) {
            // Attributes are read by index within the styleable: 0 is the title, 1 the icon and 2
            // the subtitle. These indices must follow the styleable's declaration order.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.okzhuanniu);
            // Falls back to a default icon when the attribute is absent.
            iconRes = a.getResourceId(1, R.drawable.ico_index_gj);
            title = a.getString(0);
            info = a.getString(2);
            a.recycle();

            // 设置UI
            icon.setBackgroundResource(iconRes);
            titleView.setText(title);
            infoView.setText(info);
        }

        shareHintDialog = new ShareHintDialog(getContext());
        // 设置点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked before the title, so no destination opens without a session;
                // the return stops the handler after the login screen starts.
                if(!UserSession.isLoggedIn()) {
                    Intent i = new Intent(Okzhuau2.this.getContext(), Denglu.class);
                    Okzhuau2.this.getContext().startActivity(i);
                    return ;
                }
                if (title.equals("今日红包")) {
                    Intent i = new Intent(getContext(), Liulanqi.class);
                    i.putExtra("biaoti", "今日红包");
                    // The session token is appended as a query parameter to the decrypted base
                    // address.
                    i.putExtra("url", ImageUrlUtil.decryptUrl("kvEwHvCeWlfJiqCG5kxhZ79OCiPLzkTQSaKUOWhslqA=") +"/quan?token="+ UserSession.getToken());
                    getContext().startActivity(i);
                }else
                if (title.equals("飞猪")) {
                    // Sessions with an order count below 2 get the direct link with the session
                    // pid appended. Others see the share dialog instead.
                    if (UserSession.getOrder() < 2) {
                        try {
                            // The cast needs an Activity context. Any exception here, including
                            // one from a wrong context type, is caught and only printed.
                            TradeNavigator.openTaobaoUrlDirect((Activity)getContext(),
                                    "https://s.click.taobao.com/t?e=m%3D2%26s%3DqKdZ2F9rGBIcQipKwQzePCperVdZeJviEViQ0P1Vf2kguMN8XjClAh5w36UFNEUCnYIcU1f1mVNAFEHVckI7bwJ15mV%2F6I7leEV%2BM%2BWE6men25NGaver4GfZtqEP54ovALOvC7LQ70yUB7RP8CFvRsZ62EHkJNZybtoUVg4ZhLR8yBgraVrxVBECw7j3%2BpHc25ApH0wsxzM%3D&pid=" + UserSession.getPid());
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    else {
                        shareHintDialog.dialog.show();
                    }
                }else
                if (title.equals("神价格")) {
                    Intent i = new Intent(getContext(), Shenjiage.class);
                    getContext().startActivity(i);
                }else
                if (title.equals("天猫超市")) {
                    Intent i = new Intent(getContext(), Liulanqi.class);
                    // The session pid is appended to the decrypted base address with no separator
                    // added.
                    i.putExtra("url", ImageUrlUtil.decryptUrl("A3cBDQk58wJ/mX4NIcW1gEW5AuEZyGO88thSa2AM6Q0i48/Z/L3h0i2GJnNWMasNeB55euj7hE4lEUOAs7M0YMWRh8VMYHI5Wb1O/cOz+83ufPJluQMEJgMmha5xLG/iWyZ4kUFdBXE5Tl2gFMUS9f3qHTmod/O3Hvd7V4s6NPIV90cvaLVRdsgKI4oGC5oQ5Z29t2S4iqPq6CDIw89A6w==") +UserSession.getPid());
                    i.putExtra("biaoti", "天猫超市");
                    // The three store entries pass zulian 3 to the browser screen, which the first
                    // browser entry does not.
                    i.putExtra("zulian", 3);
                    getContext().startActivity(i);
                }else
                if (title.equals("阿里健康")) {
                    Intent i = new Intent(getContext(), Liulanqi.class);
                    i.putExtra("url", ImageUrlUtil.decryptUrl("FJrUi65EQdaxay8SuZQDR9Wef6pA1e25icR25qZ8/V5LRGgrVvKqsGnOEWKntFO/"));
                    i.putExtra("biaoti", "阿里健康");
                    i.putExtra("zulian", 3);
                    getContext().startActivity(i);
                }else
                if (title.equals("天猫国际")) {
                    Intent i = new Intent(getContext(), Liulanqi.class);
                    i.putExtra("url", ImageUrlUtil.decryptUrl("FJrUi65EQdaxay8SuZQDR4Yb9dSVO1iR01zgxgqmphUly3Nf92MG0I2daz+wbr0S"));
                    i.putExtra("biaoti", "天猫国际");
                    i.putExtra("zulian", 3);
                    getContext().startActivity(i);
                }else
                if (title.equals("京东")) {
                    Intent i = new Intent(getContext(), Jingdongyh.class);
                    getContext().startActivity(i);
                }else
                if (title.equals("拼多多")) {
                    Intent i = new Intent(getContext(), Pinduoduoyh.class);
                    getContext().startActivity(i);
                } else Toast.makeText(getContext(), "即将上线", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
