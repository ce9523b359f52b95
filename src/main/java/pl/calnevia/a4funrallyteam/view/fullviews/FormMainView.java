/*
 * Builds a form screen for one stored information record and sends the user's entries through the
 * information manager. The constructor subscribes to the shared send-form signal and turns each
 * result status into a short toast. getView loads the record, marks it read, shows its title,
 * description and optional image, and shows up to four labelled input rows whose labels come from
 * the record. When the send button is pressed, the record's form fields are overwritten with the
 * typed values and the record is passed to sendForm. The toast appears later, when the manager
 * raises the send signal.
 */
package pl.calnevia.a4funrallyteam.view.fullviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.InformationForAll;
import pl.calnevia.a4funrallyteam.model.Other;
import pl.calnevia.a4funrallyteam.tasks.SendFormTask;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;

import tech.obvara.SignalListener;

/**
 * Klasa obsluguje pokazywanie formularza.
 */
public class FormMainView {
    /**
     * Database id of the record whose form is shown; getView reads it to load the record.
     */
    private int id;
    private Context context;

    /**
     * The listener is bound to this instance's context, so toasts appear in the screen that built
     * the form.
     */
    public FormMainView(int id, Context context) {
        this.id = id;
        this.context = context;

        // Clears the shared signal's listeners before adding this one, so each newly built form
        // view takes over reporting of send results instead of adding to earlier ones.
        AppsCube.getInstance().getAppsCubeManager().getInformationManager().onSendFormSignal.removeAll();
        AppsCube.getInstance().getAppsCubeManager().getInformationManager().onSendFormSignal.add(new SignalListener<SendFormTask.Result>() {
            @Override
            public void onSignal(SendFormTask.Result result) {
                // SUCCESS and NOLOGIN have their own messages; any other status falls through to
                // the generic failure toast.
                if (result.status == SendFormTask.Result.Status.SUCCESS) {
                    Toast.makeText(FormMainView.this.context, "Formularz wysłano", Toast.LENGTH_SHORT).show();
                } else if (result.status == SendFormTask.Result.Status.NOLOGIN) {
                    Toast.makeText(FormMainView.this.context, "Zaloguj się, aby wysłać formularz", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FormMainView.this.context, "Nie wysłano formularza", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Each call inflates a fresh view tree, reloads the record and marks it read again, so the
     * view should not be rebuilt just to refresh colours.
     */
    public View getView() {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View newView = inflater.inflate(R.layout.assisstance_form_layout, null);

        // item and other are final because the send button's click listener below reads item after
        // getView has returned.
        final InformationForAll item = AppsCube.getInstance().getAppsCubeManager().getDatabase().getInformation(id);
        final Other other = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().other;
        // Opening the form marks the record as read; this happens before any field is filled in.
        AppsCube.getInstance().getAppsCubeManager().getInformationManager().setWasRead(item);

        TextView screenTitle = (TextView) newView.findViewById(R.id.screenTitle);
        screenTitle.setTextColor(DrawableUtils.getColor(other.titleColor));

        final ImageView imageIv = (ImageView) newView
                .findViewById(R.id.bonusMainImageIv);

        // The image path has the form folder + "p" + global id + "/" + file name. For example,
        // global id 42 and image "a.jpg" give "<folder>p42/a.jpg". If decodeFile returns null, the
        // ImageView keeps whatever the layout gives it.
        if (item.getMainImage().length() > 0) {
            String path = AppsCube.getInstance().getAppsCubeManager().getFileManager().getInformationFolder(context)
                    + "p" + item.getGlobal_id()+ "/" +item.getMainImage();
            Bitmap bmp = BitmapFactory.decodeFile(path);
            if (bmp != null) {
                imageIv
                        .setImageBitmap(DrawableUtils.getResizetBitmap(bmp,
                                context));
            }
        }

        final Button btnSubmit = (Button) newView.findViewById(R.id.asFormSendBtn);


        final TextView textView1 = (TextView) newView.findViewById(R.id.asForm1Tv);
        final TextView textView2 = (TextView) newView.findViewById(R.id.asForm2Tv);
        final TextView textView3 = (TextView) newView.findViewById(R.id.asForm3Tv);
        final TextView textView4 = (TextView) newView.findViewById(R.id.asForm4Tv);
        final TextView textView5 = (TextView) newView.findViewById(R.id.asForm5Tv);
        final TextView textView6 = (TextView) newView.findViewById(R.id.asForm6Tv);
        final TextView textView7 = (TextView) newView.findViewById(R.id.asForm7Tv);

        final EditText editText1 = (EditText) newView.findViewById(
                R.id.asForm1Ed);
        final EditText editText2 = (EditText) newView.findViewById(
                R.id.asForm2Ed);
        final EditText editText3 = (EditText) newView.findViewById(
                R.id.asForm3Ed);
        final EditText editText4 = (EditText) newView.findViewById(
                R.id.asForm4Ed);
        final EditText editText5 = (EditText) newView.findViewById(
                R.id.asForm5Ed);
        final EditText editText6 = (EditText) newView.findViewById(
                R.id.asForm6Ed);
        final EditText editText7 = (EditText) newView.findViewById(
                R.id.asForm7Ed);

        Button btnSend = (Button) newView.findViewById(R.id.asFormSendBtn);


        final LinearLayout lay1 = (LinearLayout) newView.findViewById(
                R.id.asForm1Lay);
        final LinearLayout lay2 = (LinearLayout) newView.findViewById(
                R.id.asForm2Lay);
        final LinearLayout lay3 = (LinearLayout) newView.findViewById(
                R.id.asForm3Lay);
        final LinearLayout lay4 = (LinearLayout) newView.findViewById(
                R.id.asForm4Lay);
        final LinearLayout lay5 = (LinearLayout) newView.findViewById(
                R.id.asForm5Lay);
        final LinearLayout lay6 = (LinearLayout) newView.findViewById(
                R.id.asForm6Lay);
        final LinearLayout lay7 = (LinearLayout) newView.findViewById(
                R.id.asForm7Lay);

        TextView title = (TextView) newView.findViewById(R.id.asFormTitleTv);
        TextView desc = (TextView) newView.findViewById(R.id.asFormDescTv);
        // An empty title or description hides its TextView instead of showing a blank line.
        if (item.getTitle().length() > 0) {
            title.setText(item.getTitle());
        } else {
            title.setVisibility(View.GONE);
        }
        if (item.getDescription().length() > 0) {
            desc.setText(item.getDescription());
        } else {
            desc.setVisibility(View.GONE);
        }
        // LinkMovementMethod makes links inside the description text clickable.
        desc.setMovementMethod(LinkMovementMethod.getInstance());

        // Each of these labels decides whether its input row is shown. The same values are checked
        // again in the click listener to decide which typed values are sent.
        final String text1 = item.getFormName();
        final String text2 = item.getFormSurename();
        final String text3 = item.getFormPhone();
        final String text4 = item.getFormMail();



        final InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText1,
                InputMethodManager.SHOW_IMPLICIT);
        inputMethodManager.showSoftInput(editText2,
                InputMethodManager.SHOW_IMPLICIT);
        inputMethodManager.showSoftInput(editText3,
                InputMethodManager.SHOW_IMPLICIT);
        inputMethodManager.showSoftInput(editText4,
                InputMethodManager.SHOW_IMPLICIT);
        inputMethodManager.showSoftInput(editText5,
                InputMethodManager.SHOW_IMPLICIT);
        inputMethodManager.showSoftInput(editText6,
                InputMethodManager.SHOW_IMPLICIT);
        inputMethodManager.showSoftInput(editText7,
                InputMethodManager.SHOW_IMPLICIT);

        // A null label leaves row 1 exactly as the layout defines it and without label text. A
        // non-empty label becomes the row's caption. An empty label hides the caption, the input
        // and their container, so a hidden row takes no space.
        if (text1 != null) {
            if (text1.length() > 0) {
                textView1.setText(text1);
            } else {
                textView1.setVisibility(View.GONE);
                editText1.setVisibility(View.GONE);
                lay1.setVisibility(View.GONE);
            }
        }
        // Rows 2 to 4 follow the same rule as row 1, using the surname, phone and mail labels.
        if (text2 != null) {

            if (text2.length() > 0) {
                textView2.setText(text2);
            } else {
                textView2.setVisibility(View.GONE);
                editText2.setVisibility(View.GONE);
                lay2.setVisibility(View.GONE);
            }
        }
        if (text3 != null) {
            if (text3.length() > 0) {
                textView3.setText(text3);
            } else {
                textView3.setVisibility(View.GONE);
                editText3.setVisibility(View.GONE);
                lay3.setVisibility(View.GONE);
            }
        }
        if (text4 != null) {
            if (text4.length() > 0) {
                textView4.setText(text4);
            } else {
                textView4.setVisibility(View.GONE);
                editText4.setVisibility(View.GONE);
                lay4.setVisibility(View.GONE);
            }
        }
        if ("" != null) {
            if ("".length() > 0) {
                textView5.setText("");
            } else {
                textView5.setVisibility(View.GONE);
                editText5.setVisibility(View.GONE);
                lay5.setVisibility(View.GONE);
            }
        }
        if ("" != null) {
            if ("".length() > 0) {
                textView6.setText("");
            } else {
                textView6.setVisibility(View.GONE);
                editText6.setVisibility(View.GONE);
                lay6.setVisibility(View.GONE);
            }
        }
        if ("" != null) {
            if ("".length() > 0) {
                textView7.setText("");
            } else {
                textView7.setVisibility(View.GONE);
                editText7.setVisibility(View.GONE);
                lay7.setVisibility(View.GONE);
            }
        }
        // The listener captures the final labels and edit texts, so it sends whatever is typed at
        // click time, not at build time.
        btnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All four form fields are first reset to empty and the form number is set to "1".
                // A field whose label is null therefore goes out empty rather than keeping an
                // older value.
                item.setFormName("");
                item.setFormSurename("");
                item.setFormPhone("");
                item.setFormMail("");
                item.setFormNumber("1");

                // A row whose label is an empty string is hidden but still has a non-null label,
                // so its EditText content is copied too.
                if (text1 != null) {
                    item.setFormName(editText1.getText().toString());
                }
                if (text2 != null) {
                    item.setFormSurename(editText2.getText().toString());
                }
                if (text3 != null) {
                    item.setFormPhone(editText3.getText().toString());
                }
                if (text4 != null) {
                    item.setFormMail(editText4.getText().toString());
                }

                // The send result does not come back here. It arrives through the onSendFormSignal
                // listener registered in the constructor.
                AppsCube.getInstance().getAppsCubeManager().getInformationManager().sendForm(item);
            }
        });

        // Colours are applied after the listeners are set up. All row captions, including the rows
        // that may be hidden, use the subtitle colour.
        btnSubmit
                .setTextColor(DrawableUtils.getTextColor());
        title.setTextColor(DrawableUtils
                .getColor(other.subtitleColor));
        title.setTypeface(Typeface.DEFAULT_BOLD);

        desc.setTextColor(DrawableUtils.getColor(other.textColor));
        textView1.setTextColor(DrawableUtils.getColor(other.subtitleColor));
        textView2.setTextColor(DrawableUtils
                .getColor(other.subtitleColor));
        textView3.setTextColor(DrawableUtils
                .getColor(other.subtitleColor));
        textView4.setTextColor(DrawableUtils
                .getColor(other.subtitleColor));
        textView5.setTextColor(DrawableUtils.getColor(other.subtitleColor));
        textView6.setTextColor(DrawableUtils
                .getColor(other.subtitleColor));
        textView7.setTextColor(DrawableUtils
                .getColor(other.subtitleColor));
        return newView;
    }
}
