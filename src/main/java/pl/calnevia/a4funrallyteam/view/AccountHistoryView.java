/*
 * Shows the current user's history as a list whose rows slide in one after another. getView
 * inflates a scroll layout, sets its title and title colour, empties the wrapper and adds one
 * blank LinearLayout per history entry. loadItem then fills those blanks in order through the
 * shared historyIndex, with each row's animation end starting the next. populateView binds one
 * UserHistory entry to an inflated row. With no signed-in user the list stays empty.
 */
package pl.calnevia.a4funrallyteam.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pl.garvivo.orm.BaseModel;
import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.db_model.User;
import pl.calnevia.a4funrallyteam.db_model.UserHistory;
import pl.calnevia.a4funrallyteam.utils.DateConverter;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;
import pl.calnevia.a4funrallyteam.utils.PathUtils;

public class AccountHistoryView {

  private Context context;
  /**
   * Index of the next blank row for loadItem to fill, and of its matching history entry; it starts
   * at 0 and only increases.
   */
  private int historyIndex = 0;
  private LinearLayout wrapper;
  private ArrayList<BaseModel> history;
  private LayoutInflater inflater;

  public AccountHistoryView(Context _context) {
    this.context = _context;

  }

  public View getView(){

    inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View customView = inflater.inflate(R.layout.scrollview_layout, null);
    TextView scrollnameTv = (TextView) customView.findViewById(R.id.scrollViewCategoryName);
    wrapper = (LinearLayout) customView.findViewById(R.id.visitingCardWrapper);
    scrollnameTv.setText("Historia");
    scrollnameTv.setTextColor(DrawableUtils.getColor(AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView().other.titleColor));


    // Clearing the wrapper keeps child i paired with history entry i, which loadItem depends on.
    if(wrapper.getChildCount() > 0){
      wrapper.removeAllViews();
    }

    User user = AppsCube.getCurrentUser();
    if(user != null){
      this.history = user.getHistory();

      // The blanks are added up front so loadItem can find row i with getChildAt(i); for example,
      // 3 entries give children 0, 1 and 2.
      for (int i = 0; i < history.size(); i++){
        LinearLayout rowLayout = new LinearLayout(context);
        wrapper.addView(rowLayout);
      }
      Log.d("AccountHistoryView", "user: " + user.getId() + " couunt: " + this.history.size());
      loadItem();
    }
    return customView;
  }

  // Fills the next empty row; when its slide-in animation ends, the following row is loaded.
  private void loadItem(){
    Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
    // getChildAt returns null once the index passes the last row. With 3 rows, index 3 gives null
    // and the chain stops, and with no history it stops at once.
    LinearLayout temp = (LinearLayout) wrapper.getChildAt(historyIndex);
    if(temp != null){
      View child = inflater.inflate(R.layout.account_history_row, null);
      // The history list is typed as BaseModel, so each entry is cast to UserHistory here.
      child = populateView(child, (UserHistory) history.get(historyIndex));
      temp.startAnimation(slideIn);
      temp.addView(child);

      slideIn.setAnimationListener(new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
          loadItem();
        }
      });
      // The index is advanced before the animation can end, so the loadItem call from
      // onAnimationEnd reads the following row.
      this.historyIndex++;
    }
  }

  private View populateView(View view, UserHistory uh){
    LinearLayout layout = (LinearLayout) view.findViewById(R.id.wrapperItemLl);
    ImageView imageIv = (ImageView) view.findViewById(R.id.imageItemIv);
    TextView titleTv = (TextView) view.findViewById(R.id.bonustitleTv);
    TextView dateTv = (TextView) view.findViewById(R.id.bonusdateItemTv);
    TextView descTv = (TextView) view.findViewById(R.id.descItemTv);

    int color = DrawableUtils.getTextColor();
    titleTv.setTextColor(color);
    titleTv.setTypeface(Typeface.DEFAULT_BOLD);
    descTv.setTextColor(color);
    dateTv.setTextColor(color);
    // The subtitle and points are joined with a space, so subtitle "Bonus" with 50 points reads
    // "Bonus 50".
    descTv.setText(uh.getSubtitle() + " " + uh.getPoints());
    TextView appNameTv = (TextView) view.findViewById(R.id.appNameTv);
    appNameTv.setTextColor(color);
    // Every row shows the same visiting card name, not a per-entry value.
    appNameTv.setText(AppsCube.getInstance().getAppsCubeManager().getVisitingCardManager().getVisitingCard().name);

    titleTv.setText(uh.getTitle());
    dateTv.setText(DateConverter.convertDateWithTime(uh.getDate()));
    // Each row uses the same bundled bonus icon from the assets.
    imageIv.setImageBitmap(PathUtils.getBitmapFromAsset("default/bonus_icon.png", "", context));

    return view;
  }
}
