/*
 * Builds the settings screen and binds its controls to the setting manager. getView colours the
 * labels with the custom view's title colour. It loads the stored update interval, update flag and
 * vibration flag into the spinner and checkboxes, then attaches listeners that write each change
 * straight back. Tapping the about text dispatches ABOUT_US on the custom view manager's footer
 * signal.
 */
package pl.calnevia.a4funrallyteam.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.CustomView;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;

public class SettingsView {

	private Context context;

	public SettingsView(Context _context) {
		context = _context;
	}

	/**
	 * Field initialisers run before the constructor body, so this listener exists by the time
	 * getView is called; it uses only the app singleton, not context.
	 */
	private View.OnClickListener aboutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			AppsCube
					.getInstance()
					.getAppsCubeManager()
					.getCustomViewManager().onFooterListener
					.dispatch(FooterItemView.FooterItemType.ABOUT_US);
		}
	};

	public View getView() {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.settings, null);

		CustomView customView = AppsCube.getInstance().getAppsCubeManager()
				.getCustomViewManager().getCustomView();

		((TextView) view.findViewById(R.id.rss_date_txt)).setTextColor(DrawableUtils
				.getColor(customView.other.titleColor));
		((TextView) view.findViewById(R.id.rss_title)).setTextColor(DrawableUtils
				.getColor(customView.other.titleColor));
		((TextView) view.findViewById(R.id.rss_desc)).setTextColor(DrawableUtils
				.getColor(customView.other.titleColor));
		((TextView) view.findViewById(R.id.rss_more_txt)).setTextColor(DrawableUtils
				.getColor(customView.other.titleColor));
		((TextView) view.findViewById(R.id.info3Tv)).setTextColor(DrawableUtils
				.getColor(customView.other.titleColor));
		((TextView) view.findViewById(R.id.settingsAboutAppTv)).setTextColor(DrawableUtils
				.getColor(customView.other.titleColor));

		TextView view1 = (TextView) view.findViewById(R.id.rss_title);

		TextView aboutInfoTv = (TextView) view
				.findViewById(R.id.settingsAboutAppTv);
		aboutInfoTv.setOnClickListener(aboutClickListener);

		Spinner spinnerTime = (Spinner) view.findViewById(R.id.settingsSpinner);
		// The stored value is used directly as the spinner index, and the listener stores the
		// picked index back.
		int position = AppsCube.getInstance().getAppsCubeManager()
				.getSettingManager().getActualizationTime();
		spinnerTime.setSelection(position);
		spinnerTime
				.setOnItemSelectedListener(new CustomOnItemSelectedListener());

		CheckBox actualizationCheckBox = (CheckBox) view
				.findViewById(R.id.settingsActualizationChBox);
		CheckBox vibrationCheckBox = (CheckBox) view
				.findViewById(R.id.settingsVibrationChBox);

		boolean actualization = AppsCube.getInstance().getAppsCubeManager()
				.getSettingManager().getActualization();
		boolean vibration = AppsCube.getInstance().getAppsCubeManager()
				.getSettingManager().getVibration();

		// Checked states are set before the listeners are attached, so restoring the stored values
		// does not call the setters back.
		if (actualization) {
			actualizationCheckBox.setChecked(true);
		} else {
			actualizationCheckBox.setChecked(false);
		}

		if (vibration) {
			vibrationCheckBox.setChecked(true);
		} else {
			vibrationCheckBox.setChecked(false);
		}

		actualizationCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each toggle is saved at once with the new checked state.
						if (isChecked) {
							AppsCube.getInstance().getAppsCubeManager()
									.getSettingManager()
									.setActualization(true);
						} else {
							AppsCube.getInstance().getAppsCubeManager()
									.getSettingManager()
									.setActualization(false);
						}
					}
				});

		vibrationCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							AppsCube.getInstance().getAppsCubeManager()
									.getSettingManager().setVibration(true);
						} else {
							AppsCube.getInstance().getAppsCubeManager()
									.getSettingManager().setVibration(false);
						}
					}
				});

		return view;
	}

	/**
	 * Writes the chosen spinner position to the setting manager on every selection;
	 * onNothingSelected leaves the stored value unchanged.
	 */
	public class CustomOnItemSelectedListener implements
			AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// pos is the adapter index, the same kind of value that getActualizationTime returns
			// for setSelection.
			AppsCube.getInstance().getAppsCubeManager().getSettingManager()
					.setActualizationTime(pos);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
