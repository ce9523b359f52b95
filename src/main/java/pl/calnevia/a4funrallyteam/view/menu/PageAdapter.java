/*
 * Base pager adapter that splits the visible modules into pages of rows times columns icons and
 * builds each page on demand as nested LinearLayouts. Subclasses fix the grid size, icon layout
 * and logo and full-screen flags, and may override sizing, fonts and the pre/postprocess hooks.
 * Screen size and page count are captured in the constructor, so a changed module list needs a new
 * adapter. Each icon shows the module image, name and a new-content mark, and taps dispatch the
 * module to the menu item listener.
 */
package pl.calnevia.a4funrallyteam.view.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pl.garvivo.orm.utils.Util;
import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.CustomView;
import pl.calnevia.a4funrallyteam.model.DatabaseAdapter;
import pl.calnevia.a4funrallyteam.model.MenuIcon;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;
import pl.calnevia.a4funrallyteam.utils.PathUtils;
import pl.calnevia.a4funrallyteam.utils.VersionUtils;

import pl.calnevia.a4funrallyteam.utils.DisplayUtils;

public abstract class PageAdapter extends PagerAdapter {

    public static String TAG = "PageAdapter";
    private Context context;
    private int count = 0;
    /**
     * Display size in pixels at construction time; subclasses use it for padding and icon sizing.
     */
    public int width = 0;
    public int height = 0;
    public DatabaseAdapter db;
    public CustomView customView;

    public PageAdapter(Context ctx) {
        setContext(ctx);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        width = metrics.widthPixels;
        height = metrics.heightPixels;

        db = AppsCube.getInstance()
                .getAppsCubeManager().getDatabase();
        customView = AppsCube.getInstance()
                .getAppsCubeManager().getCustomViewManager()
                .getCustomView();

        // getRows and getColumns run here, before subclass constructors, so overrides must not
        // depend on subclass fields. The page count is a ceiling: 7 modules at 6 per page give 2
        // pages, and 0 modules give 0.
        double modulesCount = getModulesList().size();
        double modulesPerPage = getRows() * getColumns();

        count = (int) Math.ceil(modulesCount / modulesPerPage);
    }

    @Override
    public int getCount() {
        return count;
    }

    public abstract int getRows();

    public abstract int getColumns();

    public abstract boolean getShowLogo();

    public boolean isFullScreenTemplate() {
        return false;
    }

    public abstract int getIconLayout();

    public abstract View processIconView(View v);

    public List<pl.calnevia.a4funrallyteam.model.Module> getModulesList() {
        return AppsCube.getInstance()
                .getAppsCubeManager().getCustomViewManager()
                .getCustomView().getVisibleModules();
    }

    public void setLogoWeight(View logo) {
         
    }

    public int getMargins() {

        DisplayUtils.getScreenHeight(context);
        return 3;
    }

    /**
     * Fixed icon side in pixels, used by templates that do not compute it from the screen.
     */
    public int getIconDimension() {
        return 100;
    }

    public int getFontSize() {
        int scrH = DisplayUtils.getScreenHeight(this.getContext());
        return scrH < 320 ? 10 : 14;
    }

    @SuppressLint("NewApi")
    @Override
    public Object instantiateItem(View collection, int position) {
        Context inflaterContext = collection.getContext();
        // The page root is a vertical column of row layouts, each with weight 1, so the rows share
        // the page height equally.
        LinearLayout r = new LinearLayout(inflaterContext);
        r.setOrientation(LinearLayout.VERTICAL);

        r = this.preprocessLayout(r);

        for (int i = 0; i < getRows(); i++) {

            LinearLayout l = new LinearLayout(inflaterContext);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);

            int margin = getMargins();

            l.setLayoutParams(lp);

            MenuIcon menu = customView.content.menu;

            for (int j = 0; j < getColumns(); j++) {
                LayoutInflater mInflater = (LayoutInflater) inflaterContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View v = mInflater.inflate(getIconLayout(), null);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                layoutParams.gravity = Gravity.CENTER;

                layoutParams.setMargins(margin, margin, margin, margin);


                v.setLayoutParams(layoutParams);
                // The top-to-bottom gradient is applied only when the menu has no background name;
                // otherwise the icon layout's own background stays.
                if (menu.background.length() <= 0 ) {
                    if (VersionUtils.getSDK() < Build.VERSION_CODES.JELLY_BEAN) {
                        v.setBackgroundDrawable(DrawableUtils.getGradient(
                                menu.backgroundTop, menu.backgroundBottom));

                    } else {
                        v.setBackground(DrawableUtils.getGradient(
                                menu.backgroundTop, menu.backgroundBottom));
                    }
                }
                // Module index = page*rows*columns + row*columns + column; e.g. in a 2x3 grid,
                // page 1, row 1, column 2 gives 6 + 3 + 2 = 11.
                int modulesListPosition = getRows() * position
                        * getColumns() + getColumns() * i + j;

                // Slots past the last module get an empty weighted view, so a partly filled last
                // page keeps the same cell widths.
                if (modulesListPosition > getModulesList().size() - 1) {
                    View emptyView = new LinearLayout(inflaterContext);

                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                    emptyView.setLayoutParams(lp2);

                    l.addView(emptyView);
                } else {
                    v = this.populateIconView(v, modulesListPosition);

                    l.addView(v);
                }
            }
            r.addView(l);
        }

        r = this.postprocessLayout(r);
        ((ViewPager) collection).addView(r, 0);

        return r;
    }

    public LinearLayout preprocessLayout(LinearLayout r) {
        return r;
    }

    public LinearLayout postprocessLayout(LinearLayout r) {
        return r;
    }

    /**
     * Fills one icon cell: the asset image scaled to a getIconDimension square, the name with the
     * template's font size, minimum lines and menu font colour, and the new-content mark.
     */
    public View populateIconView(View v, int position) {
        ImageView iconIv = (ImageView) v.findViewById(R.id.iconIv);
        TextView iconTv = (TextView) v.findViewById(R.id.iconTv);
        View iconMarkLay = v.findViewById(R.id.iconMarkLay);

        final pl.calnevia.a4funrallyteam.model.Module module = getModulesList().get(position);

        int iconSize = getIconDimension();

        int fontSize = getFontSize();

        Util.log("icon size: " + iconSize);

        String iconOneLogoStr = module.image;

        Bitmap oneBitmap = PathUtils.getBitmapFromAsset(iconOneLogoStr, "",
                getContext());

        // If the asset cannot be loaded, the image view keeps whatever the icon layout defines.
        if (oneBitmap != null) {
            Bitmap resizedbitmap = Bitmap
                    .createScaledBitmap(oneBitmap, iconSize, iconSize, true);
            iconIv.setImageBitmap(resizedbitmap);

        }
        iconTv.setMinLines(getMinLines());

        iconTv.setText(module.name);
        iconTv.setTextSize(fontSize);

        iconTv.setTextColor(DrawableUtils.getColor(customView.content.menu.font.color));

        // The mark is shown when the database reports new information for the module. INVISIBLE
        // rather than GONE keeps the cell's layout unchanged either way.
        if (db.checkNewInfos(module.id)) {
            iconMarkLay.setVisibility(View.VISIBLE);
        } else {
            iconMarkLay.setVisibility(View.INVISIBLE);
        }

        // One listener is shared by image, name and mark, so a tap on any of them dispatches the
        // same module.
        final View.OnClickListener clk = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onMenuItemListener.dispatch(module);
            }
        };

        iconIv.setOnClickListener(clk);
        iconTv.setOnClickListener(clk);
        iconMarkLay.setOnClickListener(clk);
        return v;
    }

    public int getMinLines() {
        return 2;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
