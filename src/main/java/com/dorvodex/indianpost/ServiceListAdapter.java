/*
 * Feeds the services list: each row shows an icon and a title from service_list at the same
 * position, and a tap opens a web page through Dashboard.showFragment. Row positions are shifted
 * by 14 so that they land in the services part of the URL table and in section "b", which makes
 * back return to this list.
 */
package com.dorvodex.indianpost;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ServiceListAdapter extends BaseAdapter {
    Context context;
    /**
     * Ten icons, one per row position, so service_list must have at most ten entries. The same
     * drawable is used at positions 6 and 7.
     */
    int[] itemIcons = new int[]{R.drawable.speedpost, R.drawable.express_parcel, R.drawable.imos,
            R.drawable.mediapost, R.drawable.greetingpost, R.drawable.logisticspost,
            R.drawable.e_post, R.drawable.e_post, R.drawable.business_post, R.drawable.shop_post
    };
    String[] itemTitles;
    String selectedItem;

    public ServiceListAdapter(Context context) {
        this.context = context;
        itemTitles = context.getResources().getStringArray(R.array.service_list);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return itemTitles.length;
    }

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
        final ServiceViewHolder holder;

        // vi starts as null, so every call inflates a fresh row and the else branch does not run.
        if (vi == null) {
            holder = new ServiceViewHolder();
            vi = inflater.inflate(R.layout.service_list, null);

            holder.iconView = vi.findViewById(R.id.listicon);
            holder.titleView = vi.findViewById(R.id.listtext);

            vi.setTag(holder);
        } else {
            holder = (ServiceViewHolder) vi.getTag();
        }

        /************ Set Model values in Holder elements ***********/

        holder.iconView.setImageResource(itemIcons[position]);

        holder.titleView.setText(itemTitles[position]);


        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem = (String) holder.titleView.getText();
                // The offset maps row 0 to index 14 and row 9 to 23, inside resolveUrl's 14–24
                // range for section "b"; the URL is all_urls at that index.
                int index = position + 14;
                Fragment fragment = new WebPageFragment();
                if(fragment!=null)
                notifyDashboard(fragment, selectedItem, index);
            }
        });

        return vi;
    }

        /**
         * Navigation happens only when the context is the Dashboard; otherwise the tap is ignored.
         */
        private void notifyDashboard(Fragment fragment, String text, int index) {
            if (context != null && context instanceof Dashboard) {
                ((Dashboard) context).showFragment(fragment, text, index);
            }
    }

    private class ServiceViewHolder {

        ImageView iconView;
        TextView titleView;

    }
}
