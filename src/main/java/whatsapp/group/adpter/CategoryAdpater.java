/*
 * Binds CategoryBean entries to grid cells that show the category name and a rounded icon loaded
 * with Picasso. The entry named exactly "All" gets a bundled asset icon, and every other entry
 * loads its own image field. A cell is reused when the grid supplies a recycled view, and getItem
 * and getItemId return null and 0.
 */
package whatsapp.group.adpter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import whatsapp.group.R;
import whatsapp.group.bean.CategoryBean;

public class CategoryAdpater extends BaseAdapter {
    private Context mContext;
    private ArrayList<CategoryBean> categroyList;
    private Resources mResources;

    public CategoryAdpater(Context c, ArrayList<CategoryBean> categroyList) {
        mContext = c;
        this.categroyList = categroyList;
        this.mResources = mContext.getResources();
    }

    @Override
    public int getCount() {
        return categroyList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        View grid;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            grid = inflater.inflate(R.layout.categroy_grid_item, null);


        } else {

            // Rebinding a recycled cell overwrites both its text and its image, so no value
            // carries over from an earlier position.
            grid = convertView;

        }

        TextView txtCategroyName = (TextView) grid.findViewById(R.id.txtCategroyName);
        CircleImageView imgCategoryIcon = (CircleImageView) grid.findViewById(R.id.circleImageView);


        // Only the text before the first '&' is shown, e.g. "Fun&Jokes" displays "Fun"; a name
        // without '&' is shown whole.
        txtCategroyName.setText(categroyList.get(position).name.split("&")[0]);

        // Compares the full name before any splitting, and the comparison is case sensitive.
        if (categroyList.get(position).name.equals("All")) {
            Picasso.with(mContext).load("file:///android_asset/icon_allgroup.jpg")
                    .transform(new RoundedTransformation(20, 0)).fit().into(imgCategoryIcon);
        } else {
            Picasso.with(mContext).load(categroyList.get(position).image)
                    .transform(new RoundedTransformation(20, 0)).fit().into(imgCategoryIcon);
        }
        return grid;
    }

}
