/*
 * Shows a list popup of search-engine rows and reports the tapped row to an EngineSelectListener
 * as an integer index. The constructor inflates one layout holding every row and sends each row's
 * clicks to this object. It wraps that layout in a single-item adapter so the ListPopupWindow
 * shows it as one list entry. A tap first dismisses the popup, then maps the row's view id to an
 * index and calls the listener. The caller shows the popup through popupWindow.
 */
package app.browser.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

import com.renlario.fast.web.browser.R;

public class EnginePopup implements View.OnClickListener{

    /**
     * Receives the chosen index. It is set in the constructor and called on every row tap, so a
     * null listener fails at the first tap.
     */
    public EngineSelectListener engineListener;
    public ListPopupWindow popupWindow;



    public EnginePopup(Context context, EngineSelectListener listener) {

        engineListener = listener;

        View contentView = View.inflate(context, R.layout.engine_pop_up, null);
        LinearLayout google = contentView.findViewById(R.id.google);
        LinearLayout startpage = contentView.findViewById(R.id.startDe);
        LinearLayout baidu = contentView.findViewById(R.id.baidu);
        LinearLayout bing = contentView.findViewById(R.id.bing);
        LinearLayout ddg = contentView.findViewById(R.id.duckduck);
        LinearLayout searx = contentView.findViewById(R.id.searx);
        LinearLayout qwant = contentView.findViewById(R.id.qwant);
        LinearLayout ecosia = contentView.findViewById(R.id.ecosia);
        LinearLayout start_engine = contentView.findViewById(R.id.start);
        LinearLayout custom_engine = contentView.findViewById(R.id.custom);

        google.setOnClickListener(this);
        startpage.setOnClickListener(this);
        baidu.setOnClickListener(this);
        bing.setOnClickListener(this);
        ddg.setOnClickListener(this);
        start_engine.setOnClickListener(this);
        searx.setOnClickListener(this);
        qwant.setOnClickListener(this);
        ecosia.setOnClickListener(this);
        custom_engine.setOnClickListener(this);

        // Width and offsets are in dp and are turned into pixels below by multiplying by screen
        // density and truncating. For example, at density 2.625 the width is 551 px (from 551.25)
        // and the vertical offset is -120 px (from -120.75, truncated toward zero).
        int width=210;

        Drawable drawable = context.getDrawable(R.drawable.dialog_round_bg);

        popupWindow = new ListPopupWindow(context);
        int verticalOffset=-46;

        // single-item adapter that shows the inflated engine list
        BaseAdapter adapter = new BaseAdapter(){

            // Ignores convertView and always returns the same inflated layout, so the row views
            // and their listeners are created once per popup.
            @Override
            public View getView(int i, View convertView, ViewGroup parent) {return contentView;}

            @Override
            public int getCount() {return 1;}

            @Override
            public Object getItem(int i) { return null;}

            @Override
            public long getItemId(int i) {return 0;}

        };

        popupWindow.setAdapter(adapter);

        float density=context.getResources().getDisplayMetrics().density;

        popupWindow.setVerticalOffset((int)(verticalOffset*density));
        popupWindow.setAdapter(adapter);
        popupWindow.setWidth((int)(width*density));
        // Modal makes the popup take focus, so taps reach its rows and not the screen behind it.
        popupWindow.setModal(true);
        popupWindow.setBackgroundDrawable(drawable);
        // The custom animation applies only on API 23 (Android 6.0) and below; newer versions keep
        // the default popup animation.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.M) popupWindow.setAnimationStyle(R.style.popupAnimation4);


    }

    @Override
    public void onClick(View v) {

        // The popup is dismissed before the listener runs. An id that matches no case only closes
        // the popup.
        popupWindow.dismiss();
        switch (v.getId()) {
            case R.id.google:
                engineListener.onEngineSelected(0);
                break;
            case R.id.startDe:
                engineListener.onEngineSelected(1);
                break;
            case R.id.baidu:
                engineListener.onEngineSelected(2);
                break;
            case R.id.bing:
                engineListener.onEngineSelected(3);
                break;
            case R.id.duckduck:
                engineListener.onEngineSelected(4);
                break;
            case R.id.start:
                engineListener.onEngineSelected(5);
                break;
            case R.id.searx:
                engineListener.onEngineSelected(6);
                break;
            case R.id.qwant:
                engineListener.onEngineSelected(7);
                break;
            // Indices do not follow row order: ecosia sends 9 and custom sends 8, so the
            // listener's mapping must match these numbers.
            case R.id.ecosia:
                engineListener.onEngineSelected(9);
                break;
            case R.id.custom:
                engineListener.onEngineSelected(8);
                break;
        }
    }

}
