/*
 * Shows a popup of page actions and forwards the tapped row to a QuickOptionsHost as an integer
 * code from 0 to 6. The constructor inflates the rows and can relabel the blacklist row. It wraps
 * the whole layout as the single item of a ListPopupWindow, sized and offset in density-scaled dp.
 * A tap dismisses the popup and then calls the host.
 */
package app.browser.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.renlario.fast.web.browser.R;

public class QuickOptionsPopup implements View.OnClickListener{

    public final ListPopupWindow popupWindow;
    /**
     * Must be set before a tap, or a null host throws NullPointerException.
     */
    public QuickOptionsHost optionsHost;

    /**
     * Receives 0 for save_page, 1 save_pdf, 2 find_on_page, 3 translate, 4 add_to_home, 5
     * add_to_book and 6 add_to_blacklist.
     */
    public interface QuickOptionsHost {
        void onMenuItemSelected(int action);
    }


    public QuickOptionsPopup(Context context, boolean blacklisted) {

        View contentView = View.inflate(context, R.layout.quick_options_pop, null);
        LinearLayout save_page = contentView.findViewById(R.id.save_page);
        LinearLayout save_pdf = contentView.findViewById(R.id.save_pdf);
        LinearLayout find_on_page = contentView.findViewById(R.id.find_on_page);
        LinearLayout translate = contentView.findViewById(R.id.translate);
        LinearLayout add_to_home = contentView.findViewById(R.id.add_to_home);
        LinearLayout add_to_book = contentView.findViewById(R.id.add_to_book);
        LinearLayout add_to_blacklist = contentView.findViewById(R.id.add_to_blacklist);
        TextView add_to_blacklist_text=contentView.findViewById(R.id.add_to_blacklist_text);

        // Only the label changes; the row still sends code 6, so the host decides whether to add
        // or remove.
        if(blacklisted)
            add_to_blacklist_text.setText("Remove from blacklist");

        save_page.setOnClickListener(this);
        save_pdf.setOnClickListener(this);
        find_on_page.setOnClickListener(this);
        translate.setOnClickListener(this);
        add_to_home.setOnClickListener(this);
        add_to_book.setOnClickListener(this);
        add_to_blacklist.setOnClickListener(this);


        Drawable drawable = context.getDrawable(R.drawable.dialog_round_bg);
        popupWindow = new ListPopupWindow(context);
        // dp values are scaled by density and truncated. At density 3 the popup is 630 px wide and
        // is shifted -585 px horizontally and -135 px vertically from its anchor.
        int width=210;
        int verticalOffset=-45;
        int horizontalOffset=-195;


        float density=context.getResources().getDisplayMetrics().density;
        popupWindow.setVerticalOffset((int)(verticalOffset*density));
        popupWindow.setHorizontalOffset((int)(horizontalOffset*density));
        // The whole inflated layout is the adapter's one item. getView ignores convertView and
        // returns that same view every time.
        popupWindow.setAdapter(new BaseAdapter(){

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {return contentView;}

            @Override
            public int getCount() {return 1;}

            @Override
            public Object getItem(int i) { return null;}

            @Override
            public long getItemId(int i) {return 0;}

        });
        popupWindow.setWidth((int)(width*density));
        popupWindow.setModal(true);
        popupWindow.setBackgroundDrawable(drawable);
        // The custom animation applies only on API 23 and below; newer versions keep the default.
        if (Build.VERSION.SDK_INT <=Build.VERSION_CODES.M) popupWindow.setAnimationStyle(R.style.popupAnimation3);

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // The popup is dismissed before the host acts. An id with no case only closes it.
        popupWindow.dismiss();
        switch (v.getId()){
            case R.id.save_page:
                optionsHost.onMenuItemSelected(0);
                break;
            case R.id.save_pdf:
                optionsHost.onMenuItemSelected(1);
                break;
            case R.id.find_on_page:
                optionsHost.onMenuItemSelected(2);
                break;
            case R.id.translate:
                optionsHost.onMenuItemSelected(3);
                break;
            case R.id.add_to_home:
                optionsHost.onMenuItemSelected(4);
                break;
            case R.id.add_to_book:
                optionsHost.onMenuItemSelected(5);
                break;
            case R.id.add_to_blacklist:
                optionsHost.onMenuItemSelected(6);
                break;
        }
    }
}
