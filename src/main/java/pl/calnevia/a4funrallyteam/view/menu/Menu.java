/*
 * Chooses a page adapter from the custom view's template number and builds the menu pager, with an
 * optional logo and a circle page indicator, then stores the result in the static cacheView. The
 * static _refreshTemplate flag, shared by all instances, forces the next getView to rebuild.
 * setRefreshTemplate sets it and each rebuild clears it.
 */
package pl.calnevia.a4funrallyteam.view.menu;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.CustomView;
import pl.calnevia.a4funrallyteam.utils.PathUtils;

/**
 * Builds the main menu pager. The built view is cached statically, so all Menu instances of one
 * context share it; SplashScreen lets go of it when its activity is destroyed.
 */
public class Menu {

    public static final String TAG = "Menu";
    public static View cacheView = null;

    /**
     * It starts true so the first getView always builds; being static, setting it through any
     * instance affects all of them.
     */
    public static boolean _refreshTemplate = true;
    public List<pl.calnevia.a4funrallyteam.model.Module> moduleList;
    public CustomView customView;

    private Context context;

    public Menu(Context context) {
        this.context = context;
        // The custom view is read once, so getAdapter uses the template number current at
        // construction.
        customView = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView();
    }

    public View getView() {
        View view;

        // The view is rebuilt when there is no cache, a refresh was requested or the cache was
        // built for another context (an earlier activity). Otherwise the same View instance is
        // returned, including its current page.
        if (cacheView == null || _refreshTemplate || cacheView.getContext() != context) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.menu_template, null);

            PageAdapter adapter = getAdapter();

            ImageView logoIv = (ImageView) view.findViewById(R.id.templateOneIv);
            // Adapters without a logo keep its space (INVISIBLE), while full-screen templates
            // remove it (GONE). This check runs after the logo branch, so it always wins.
            if (adapter.getShowLogo()) {
                adapter.setLogoWeight(logoIv);
                logoIv.setImageBitmap(PathUtils.getBitmapFromAsset(customView.splash.bottomImage, "", context));
            } else {
                logoIv.setVisibility(View.INVISIBLE);
            }
            if (adapter.isFullScreenTemplate() ) {
                logoIv.setVisibility(View.GONE);
            }
            ViewPager mViewPager = (ViewPager) view.findViewById(R.id.pager);

            mViewPager.setAdapter(adapter);
            mViewPager.setCurrentItem(0);
            // Up to five pages on each side of the current one stay alive, so swiping back and
            // forth does not re-instantiate them.
            mViewPager.setOffscreenPageLimit(5);

            CirclePageIndicator indicator = (CirclePageIndicator)
                    view.findViewById(R.id.indicator);
            indicator.setViewPager(mViewPager);
            cacheView = view;
            _refreshTemplate = false;
        } else {
            view = cacheView;
        }
        return view;
    }

    private PageAdapter getAdapter() {
        PageAdapter adapter;

        // Templates 1 and 2 and any unknown number use the two-row, three-column adapter; e.g.
        // template 9 falls back to MenuTwoPageAdapter.
        switch (customView.template) {
            case 1:
            case 2:
                adapter = new MenuTwoPageAdapter(context);
                break;
            case 3:
                adapter = new MenuThreePageAdapter(context);
                break;
            case 4:
                adapter = new MenuFourPageAdapter(context);
                break;
            case 5:
                adapter = new MenuFivePageAdapter(context);
                break;
            case 6:
                adapter = new MenuSixPageAdapter(context);
                break;
            case 7:
                adapter = new MenuSevenPageAdapter(context);
                break;
            default:
                adapter = new MenuTwoPageAdapter(context);
                break;
        }
        return adapter;
    }

    /**
     * This only sets the shared flag; the rebuild happens at the next getView call.
     */
    public void setRefreshTemplate(boolean b) {
        _refreshTemplate = b;
    }

}
