/*
 * Builds the account screen and picks between two layouts by whether a user is signed in. getView
 * returns getProfileView when AppsCube has a current user. Otherwise it inflates a login form with
 * a hidden sign-up form, keeps the widgets in fields, and passes checked input to the setting
 * manager's loginUser or registerUser. The profile view shows the user's names, id, phone, a QR
 * code built from the app slug and user id, and a point balance. Its buttons move on through the
 * custom view manager's footer signal, and logout clears the user, the database and the last sync
 * time before asking for the account screen again.
 */
package pl.calnevia.a4funrallyteam.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.db_model.User;
import pl.calnevia.a4funrallyteam.model.DatabaseAdapter;
import pl.calnevia.a4funrallyteam.model.LoginData;
import pl.calnevia.a4funrallyteam.model.RegistrationData;
import pl.calnevia.a4funrallyteam.utils.DisplayUtils;
import pl.calnevia.a4funrallyteam.utils.QRCodeUtils;

public class AccountView {

    /**
     * These widget fields are set by getView only on its login branch, and the click listeners
     * there read them when clicked.
     */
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

    public AccountView(Context _context) {
        this.context = _context;

    }

    /**
     * Meant to be called with a signed-in user, as getView does, because the user's fields are
     * read without a null check.
     */
    public View getProfileView() {
        LayoutInflater localInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = localInflater.inflate(R.layout.profile_layout, null);

        final DatabaseAdapter db = AppsCube.getInstance().getAppsCubeManager().getDatabase();
        User user = AppsCube.getCurrentUser();

        TextView firstNameTv = (TextView) view.findViewById(R.id.tvFirstName);
        firstNameTv.setText(user.getFirstName());

        TextView lastNameTv = (TextView) view.findViewById(R.id.tvLastName);
        lastNameTv.setText(user.getLastName());

        TextView idTv = (TextView) view.findViewById(R.id.tvId);
        idTv.setText(String.valueOf(user.getLongId()));

        TextView phoneTv = (TextView) view.findViewById(R.id.tvPhone);
        phoneTv.setText(String.valueOf(user.getTelephone()));

        View qrCodeBox = view.findViewById(R.id.qrCodeBox);

        // The QR code is a square whose side is 60% of the screen width; on a 1080 px wide screen
        // that is 648 by 648.
        int qrWidth = (int) (DisplayUtils.getScreenWidth(context) * 0.60f);

        String app_slug = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().appSlug;
        int userLongId = AppsCube.getCurrentUserLongId();
        // The encoded text is a fixed address with the app slug and the current user's long id
        // appended as path parts.
        String qrText = "http://v.qrcards.example/user/" + app_slug + "/" + userLongId +"";

        ImageView qrImageIv = (ImageView) view.findViewById(R.id.ivQrcode);
        Bitmap bitmap = QRCodeUtils.getQRCode(qrText, qrWidth, qrWidth);
        // When QR generation returns null, only the image is hidden and the box keeps the
        // visibility set by the layout.
        if(bitmap != null){
            qrImageIv.setImageBitmap(bitmap);
            qrCodeBox.setVisibility(View.VISIBLE);
        }else{
            qrImageIv.setVisibility(View.GONE);
        }

        // The balance is points added minus points removed; for example, 120 added and 30 removed
        // gives 90, and it goes negative when more was removed than added.
        int pointsLeft = user.getPointsAdded() - user.getPointsRemoved();

        TextView pointsAdded = (TextView) view.findViewById(R.id.pointsAdded);
        // Each number is turned into text first, because TextView.setText with a bare int treats
        // it as a string resource id.
        pointsAdded.setText(user.getPointsAdded() + "");

        TextView pointsRemoved = (TextView) view.findViewById(R.id.pointsRemoved);
        pointsRemoved.setText(user.getPointsRemoved() + "");

        TextView pointsAvail = (TextView) view.findViewById(R.id.pointsAvail);
        pointsAvail.setText(pointsLeft + "");

        final Button editBtn = (Button) view.findViewById(R.id.editBtn);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onFooterListener.dispatch(FooterItemView.FooterItemType.ACCOUNT_EDIT);
            }
        });

        final Button historyBtn = (Button) view.findViewById(R.id.historyBtn);
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onFooterListener.dispatch(FooterItemView.FooterItemType.ACCOUNT_HISTORY);
            }
        });

        final Button logoutBtn = (Button) view.findViewById(R.id.profileLogoutBtn);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same logout order as the edit screen: clear the user, clear the
                // data, reset sync to 0, then dispatch ACCOUNT.
                AppsCube.setCurrentUser(null);
                db.deleteAll();
                AppsCube.getInstance().getAppsCubeManager().getSettingManager().setLastSync(0);
                AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onFooterListener.dispatch(FooterItemView.FooterItemType.ACCOUNT);
            }
        });

        return view;
    }

    public View getView() {

        // Returning early means the login widgets below are never looked up for a signed-in user.
        if (AppsCube.getCurrentUser() != null) {
            return getProfileView();
        }

        LayoutInflater localInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = localInflater.inflate(R.layout.account_layout, null);

        loginLay = (LinearLayout) customView.findViewById(R.id.LoginLay);
        loginEd = (EditText) customView.findViewById(R.id.LoginEd);
        passwordEd = (EditText) customView.findViewById(R.id.LoginPassEd);
        loginBtn = (Button) customView.findViewById(R.id.LoginBtn);
        donthaveAccountTv = (TextView) customView.findViewById(R.id.loginDontHaveTv);
        loginSingUp = (TextView) customView.findViewById(R.id.loginSingup);

        singupLay = (LinearLayout) customView.findViewById(R.id.singupLay);

        // The sign-up form starts hidden. The sign-up link below swaps it in for the login form,
        // and nothing in this view swaps them back.
        singupLay.setVisibility(View.GONE);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields only need at least one character, with no trimming, so input made
                // only of spaces passes. If either field is empty, a short toast is shown and
                // nothing is sent.
                if (loginEd.getText().toString().length() > 0 && passwordEd.getText().toString().length() > 0) {

                    LoginData loginData = new LoginData();
                    loginData.email = loginEd.getText().toString();
                    loginData.password = passwordEd.getText().toString();

                    // The result of the login attempt is handled by the setting manager. This
                    // listener does not wait for it or change the screen.
                    AppsCube.getInstance().getAppsCubeManager().getSettingManager().loginUser(loginData);
                } else {
                    Toast.makeText(context, "Podaj login i hasło", Toast.LENGTH_SHORT).show();
                }
            }
        });

        loginSingUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginLay.setVisibility(View.GONE);
                singupLay.setVisibility(View.VISIBLE);
            }
        });


        singupName = (EditText) customView.findViewById(R.id.singupNameEd);
        singupSureName = (EditText) customView.findViewById(R.id.singupSureNameEd);
        singupEmail = (EditText) customView.findViewById(R.id.singupEmailEd);
        singupPassword = (EditText) customView.findViewById(R.id.singupPassEd);
        singupBtn = (Button) customView.findViewById(R.id.singupBtn);

        RadioButton male = (RadioButton) customView.findViewById(R.id.maleChx);
        final RadioButton female = (RadioButton) customView.findViewById(R.id.femaleChx);

        singupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four sign-up fields must be non-empty, by the same untrimmed length check as
                // login.
                if (singupName.getText().toString().length() > 0 &&
                        singupSureName.getText().toString().length() > 0 &&
                        singupEmail.getText().toString().length() > 0 &&
                        singupPassword.getText().toString().length() > 0) {

                    // Sex comes from the female button alone: checked gives 2, otherwise 1, which
                    // is the coding AccountEditView reads back.
                    int sex = 1;
                    if (female.isChecked()) {
                        sex = 2;
                    }

                    RegistrationData registrationData = new RegistrationData();
                    registrationData.name = singupName.getText().toString();
                    registrationData.surname = singupSureName.getText().toString();
                    registrationData.email = singupEmail.getText().toString();
                    registrationData.password = singupPassword.getText().toString();
                    registrationData.sex = sex;

                    // Registration is handed to the setting manager, and this view does not react
                    // to its outcome.
                    AppsCube.getInstance().getAppsCubeManager().getSettingManager().registerUser(registrationData);

                } else {
                    Toast.makeText(context, "Podaj wszystkie dane", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return customView;
    }

}
