package com.evlenia.bwe;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormemex.zsqdlb.util.PrefsUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Paste configuration ("粘粘配置" in MainActivity's auto-paste menu): edits the text kept under
 * "wzpeizhi"/"lswenanfuzhi2", which ShareDialog2 and ShareDialog3 copy to the clipboard after
 * opening WeChat, so it can be pasted there.
 */
public class Nianzhanpeizhi extends okActivity {

	String pageKey = "";
	EditText textView;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Also unregistered on destroy, for a page that ends without finish().
		ActivityRegistry.getInstance().unregister(pageKey);
	}

	@Override
	public void finish() {
		super.finish();
		ActivityRegistry.getInstance().unregister(pageKey);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For example, a counter of 3 gives the key "Nianzhanpeizhi3".
		pageKey = "Nianzhanpeizhi" + ActivityRegistry.getInstance().counter;
		ActivityRegistry.getInstance().register(pageKey, this);
		setContentView(R.layout.nianzhanpeizhi);
		StatusBarHelper.applyImmersive(this, new View[] { findViewById(R.id.chenjin) });
		((TextView) findViewById(R.id.biaoti)).setText("粘粘配置");
		findViewById(R.id.houtui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without saving, so anything typed so far is dropped.
				finish();
			}
		});
		textView = (EditText) findViewById(R.id.neirong);
		// Shows "" when nothing has been saved yet.
		textView.setText(PrefsUtil.getStringWithDefault("wzpeizhi", "lswenanfuzhi2", ""));
		findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is stored exactly as typed, untrimmed, and an empty field stores "".
				PrefsUtil.putString("wzpeizhi", "lswenanfuzhi2", textView.getText().toString());
				// The application context is used because the page finishes right after showing
				// the toast.
				Toast.makeText(getApplicationContext(), "已保存", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Nianzhanpeizhi");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Nianzhanpeizhi");
		MobclickAgent.onPause(this);
	}
}
