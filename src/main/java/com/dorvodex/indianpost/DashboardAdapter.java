/*
 * Feeds the home grid: each cell shows an icon from itemIcons and a title from the dashborad_items
 * array at the same position. A tap turns the position into a call to Dashboard.showFragment.
 * Positions 0–12 other than 1 open a web page with the position as the URL index, and position 13
 * opens the services list. Position 1 opens a full-screen dialog with two choices, each of which
 * opens a web page with index 1 and the chosen label as the title. No navigation happens unless
 * the context is the Dashboard.
 */
package com.dorvodex.indianpost;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class DashboardAdapter extends BaseAdapter {
    Context context;
    /**
     * Icons by grid position. There are 14 entries, so getView indexes past the end if
     * dashborad_items holds more titles than that.
     */
    int[] itemIcons = new int[]{R.drawable.speed_post_status, R.drawable.tracking_consignment,
            R.drawable.post_office_search, R.drawable.speed_post_calculator,
            R.drawable.track_your_complaint, R.drawable.post_office_saving_schemes,
            R.drawable.search_and_buy_stamps_online, R.drawable.holiday,
            R.drawable.download, R.drawable.recruitment, R.drawable.tenders, R.drawable.employee_corner,
            R.drawable.agent_login, R.drawable.services
    };
    String[] itemTitles;
    Dialog optionsDialog;
    /**
     * Label of the last tapped cell or dialog choice. It is passed to showFragment as the title
     * and, for index 1, as the key used to look up the URL.
     */
    String selectedItem = null;

    public DashboardAdapter(Context context) {
        this.context = context;
        itemTitles = context.getResources().getStringArray(R.array.dashborad_items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return itemTitles.length;
    }

    /**
     * No item objects or ids are provided; the grid uses only getCount and getView.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Static, so it is shared by all adapter instances and replaced by each constructor call.
     */
    private static LayoutInflater inflater = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = null;
        final DashboardViewHolder holder;

        // vi starts as null, so this branch runs on every call and a new cell is inflated each
        // time.
        if (vi == null) {
            holder = new DashboardViewHolder();
            vi = inflater.inflate(R.layout.custom_grid, null);

            holder.iconView = vi.findViewById(R.id.icon);
            holder.titleView = vi.findViewById(R.id.title);

            vi.setTag(holder);
        } else {
            holder = (DashboardViewHolder) vi.getTag();
        }

        /************ Set Model values in Holder elements ***********/

        holder.iconView.setImageResource(itemIcons[position]);

        holder.titleView.setText(itemTitles[position]);

        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem = (String) holder.titleView.getText();
                Fragment fragment = null;
                // Position 1 opens the dialog and leaves fragment null, so nothing navigates until
                // a choice is made. Position 13 is in resolveUrl's 0–13 range, so the services
                // list opened from here gets section "a".
                if (position >= 0 && position < 13 && position != 1) {
                    fragment = new WebPageFragment();
                } else if (position == 1) {
                    showOptionsDialog(position, context);
                } else if (position == 13) {
                    selectedItem = "Services";
                    fragment = new ServicesFragment();
                }
                if (fragment != null)
                    notifyDashboard(fragment, selectedItem, position);
            }
        });

        return vi;
    }

    /**
     * Navigation happens only when the adapter was built with the Dashboard as its context;
     * otherwise taps do nothing.
     */
    private void notifyDashboard(Fragment fragment, String text, int index) {
        if (context != null && context instanceof Dashboard) {
            ((Dashboard) context).showFragment(fragment, text, index);
        }
    }

    /**
     * type 1 shows the pincode-search pair of icons; any other value shows the domestic and
     * international pair.
     */
    private void showOptionsDialog(final int type, Context context) {
        optionsDialog = new Dialog(context);
        optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionsDialog.setContentView(R.layout.dialog_list);
        optionsDialog.setCancelable(true);
        // White at alpha 100 of 255 gives a translucent backdrop across the full-screen window.
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
        colorDrawable.setAlpha(100);
        optionsDialog.getWindow().setBackgroundDrawable(colorDrawable);
        optionsDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        ImageView firstIcon = optionsDialog.findViewById(R.id.iconone);
        ImageView secondIcon = optionsDialog.findViewById(R.id.icontwo);

        if (type == 1) {
            firstIcon.setImageResource(R.drawable.searchby_pin);
            secondIcon.setImageResource(R.drawable.locality_based);
        } else {
            firstIcon.setImageResource(R.drawable.domestic);
            secondIcon.setImageResource(R.drawable.international);
        }

        optionsDialog.show();

        // Both buttons share one fragment instance. The dialog is dismissed before navigating, so
        // it does not stay on top of the new page.
        final Fragment fragment = new WebPageFragment();
        firstIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 1) {
                    // resolveUrl matches these labels against dialog_list to find the URL, so they
                    // must equal entries there, ignoring case.
                    selectedItem = "Search by Pincode / Taluka/District";
                } else {
                    selectedItem = "Domestic";
                }
                optionsDialog.dismiss();
                if(fragment!=null)
                notifyDashboard(fragment, selectedItem, type);
            }
        });

        secondIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 1) {
                    selectedItem = "Locality Based Pincode Search";
                } else {
                    selectedItem = "International";
                }
                optionsDialog.dismiss();
                if(fragment!=null)
                notifyDashboard(fragment, selectedItem, type);
            }
        });
    }

    class DashboardViewHolder {

        ImageView iconView;
        TextView titleView;

    }
}
