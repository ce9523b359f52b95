/*
 * Builds one footer button for a given icon and item type. getView inflates the item layout and
 * loads the icon from assets. It paints the wrapper with the footer's top and bottom gradient
 * colours from the current custom view. It then attaches the prepared click listener that matches
 * the item type to both the wrapper and the image. Most listeners dispatch their type on the
 * custom view manager's footer signal, while SHARE opens a SharedDialog directly. ACCOUNT_HISTORY
 * and ACCOUNT_EDIT have no branch here and get no listener; the account screens' own buttons
 * dispatch those.
 */
package pl.calnevia.a4funrallyteam.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pl.calnevia.a4funrallyteam.R;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import pl.calnevia.a4funrallyteam.model.CustomView;
import pl.calnevia.a4funrallyteam.model.Footer;
import pl.calnevia.a4funrallyteam.utils.DrawableUtils;
import pl.calnevia.a4funrallyteam.utils.PathUtils;

public class FooterItemView {
    /**
     * These values are what travels on onFooterListener, and the listener side chooses the screen
     * for each one.
     */
    public enum FooterItemType {BACK, HOME, ACCOUNT, SETTINGS, SHARE, REFRESH, ABOUT_US, ACCOUNT_HISTORY, ACCOUNT_EDIT }

    private Context context;
    private Footer.Icon icon;
    private FooterItemType itemType;

    /**
     * Every instance creates all seven listeners, but getView attaches only the one matching
     * itemType.
     */
    private OnClickListener itemBackClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onFooterListener.dispatch(FooterItemType.BACK);
        }
    };

    private OnClickListener itemHomeClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onFooterListener.dispatch(FooterItemType.HOME);
        }
    };

    private OnClickListener itemSettingsClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onFooterListener.dispatch(FooterItemType.SETTINGS);
        }
    };

    private OnClickListener itemAccountClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onFooterListener.dispatch(FooterItemType.ACCOUNT);
        }
    };

    private OnClickListener itemShareClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Share does not go through the footer signal; it opens the dialog in place with the
            // arguments shown.
            SharedDialog sd = new SharedDialog(context, "");
            sd.show_dialog(true, "", 0, 0);
        }
    };

    private OnClickListener itemRefreshClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onFooterListener.dispatch(FooterItemType.REFRESH);
        }
    };

    private OnClickListener itemAboutUsClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().onFooterListener.dispatch(FooterItemType.ABOUT_US);
        }
    };

    public FooterItemView(Context _context, Footer.Icon _icon, FooterItemType _itemType) {
        this.context = _context;
        this.icon = _icon;
        this.itemType = _itemType;
    }

    /**
     * Tells lint the newer API used below is fine, since the call is guarded by a runtime SDK
     * check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(){
        LayoutInflater localInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = localInflater.inflate(R.layout.footer_item, null);

        CustomView cv = AppsCube.getInstance().getAppsCubeManager().getCustomViewManager().getCustomView();
        RelativeLayout wrapper = (RelativeLayout) customView.findViewById(R.id.footerItemWrapperRl);
        ImageView image = (ImageView) customView.findViewById(R.id.footerItemIv);

        // If the asset cannot be loaded and null comes back, the image view keeps whatever the
        // layout gives it.
        Bitmap bmp = PathUtils.getBitmapFromAsset(icon.image, "", this.context);
        if(bmp != null){
            image.setImageBitmap(bmp);
        }

        Footer footer = cv.footer;
        Footer.Font font = footer.font;

        // View.setBackground exists only from API 16 (Jelly Bean), so older devices use
        // setBackgroundDrawable for the same gradient.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            wrapper.setBackgroundDrawable(DrawableUtils.getGradient(footer.backgroundTopColor, footer.backgroundBottomColor));
        }else{
            wrapper.setBackground(DrawableUtils.getGradient(footer.backgroundTopColor, footer.backgroundBottomColor));
        }

        // The same listener goes on both the wrapper and the icon, so a tap on the icon or on the
        // area around it gives the same action.
        if(itemType == FooterItemType.BACK){
            wrapper.setOnClickListener(itemBackClickListener);
            image.setOnClickListener(itemBackClickListener);
        }else if(itemType == FooterItemType.HOME){
            wrapper.setOnClickListener(itemHomeClickListener);
            image.setOnClickListener(itemHomeClickListener);
        }else if(itemType == FooterItemType.ACCOUNT){
            wrapper.setOnClickListener(itemAccountClickListener);
            image.setOnClickListener(itemAccountClickListener);
        }else if(itemType == FooterItemType.SETTINGS){
            wrapper.setOnClickListener(itemSettingsClickListener);
            image.setOnClickListener(itemSettingsClickListener);
        }else if(itemType == FooterItemType.SHARE){
            wrapper.setOnClickListener(itemShareClickListener);
            image.setOnClickListener(itemShareClickListener);
        }else if(itemType == FooterItemType.REFRESH){
            wrapper.setOnClickListener(itemRefreshClickListener);
            image.setOnClickListener(itemRefreshClickListener);
        } else if(itemType == FooterItemType.ABOUT_US){
            wrapper.setOnClickListener(itemAboutUsClickListener);
            image.setOnClickListener(itemAboutUsClickListener);
        }

        return customView;
    }

}
