package tech.solnedex;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import pl.calnevia.a4funrallyteam.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The platform requires the superclass call before the layout is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_history_row);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true displays the menu.
		return true;
	}

}
