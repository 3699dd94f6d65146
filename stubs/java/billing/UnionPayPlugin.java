package billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the UnionPay payment plug-in: it takes the trade number (tn) and answers result
 * code 10 with pay_result "cancel", since nothing is charged here.
 */
public class UnionPayPlugin extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("UnionPayPlugin", "tn " + getIntent().getStringExtra("tn"));
		setResult(10, new Intent().putExtra("pay_result", "cancel"));
		finish();
	}
}
