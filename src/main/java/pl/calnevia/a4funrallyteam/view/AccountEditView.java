/*
 * Builds the profile edit screen for the signed-in user. It fills the name, surname and email
 * fields and the sex radio buttons from the current user, then wires a history button and a logout
 * button. Both buttons act through the footer signal of the custom view manager, so the next
 * screen is chosen by whatever listens to that signal. Logout clears the current user, calls
 * deleteAll on the database adapter and resets the last sync time to 0, in that order, before
 * asking for the account screen.
 */
package pl.calnevia.a4funrallyteam.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.db_model.User;
import pl.calnevia.a4funrallyteam.model.DatabaseAdapter;

public class AccountEditView{

    LinearLayout loginLay;
    EditText loginEd;
    EditText passwordEd;
    Button loginBtn;
    TextView donthaveAccountTv;
    TextView loginSingUp;
    LinearLayout singupLay;
    EditText singupName;
    EditText singupSureName;
    EditText singupEmail;
    EditText singupPassword;
    Button singupBtn;
    TextView singupTitleTv;
    TextView loginTitleTv;

    private Context context;

    public AccountEditView(Context _context) {
        this.context = _context;

    }

    public View getView() {
        LayoutInflater localInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the returned view is attached by the caller.
        View customView = localInflater.inflate(R.layout.profile_edit_layout, null);

        final DatabaseAdapter db = AppsCube.getInstance().getAppsCubeManager().getDatabase();
        // getView relies on a signed-in user being set, since the user's fields are read directly
        // below.
        User user = AppsCube.getCurrentUser();


        final EditText nameEt = (EditText) customView.findViewById(R.id.profileNameEd);
        nameEt.setText(user.getFirstName());

        final EditText surnameEt = (EditText) customView.findViewById(R.id.profileSurnameEd);
        surnameEt.setText(user.getLastName());

        EditText emailEt = (EditText) customView.findViewById(R.id.profileEmailEdit);
        emailEt.setText(user.getEmail());

        RadioButton maleChx = (RadioButton) customView.findViewById(R.id.maleChx);
        RadioButton femaleChx = (RadioButton) customView.findViewById(R.id.femaleChx);
        // Sex is stored as a number: 2 checks the female button, and any other value, such as the
        // 1 that registration sends for male, checks the male button.
        if(user.getSex() == 2){
            femaleChx.setChecked(true);
        }else{
            maleChx.setChecked(true);
        }

        final Button historyBtn = (Button) customView.findViewById(R.id.historyBtn);
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onFooterListener.dispatch(FooterItemView.FooterItemType.ACCOUNT_HISTORY);
            }
        });

        final Button logoutBtn = (Button) customView.findViewById(R.id.profileLogoutBtn);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is cleared before the ACCOUNT dispatch, so a screen that checks the
                // current user while building, as AccountView.getView does, finds none.
                AppsCube.setCurrentUser(null);
                db.deleteAll();
                AppsCube.getInstance().getAppsCubeManager().getSettingManager().setLastSync(0);
                AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onFooterListener.dispatch(FooterItemView.FooterItemType.ACCOUNT);
            }
        });


        return customView;
    }

}
