/*
 * Binds GroupBean entries to list rows that show the group name and an image whose URL is built
 * from the last path segment of the group's link, and supports live filtering by name. Tapping a
 * row opens JoinGroupActivity with the chosen group in the "selectedItem" extra. Taps are counted
 * in the shared CommanUtils.intAdmobJolink: when it reads 2 and an interstitial is loaded, the ad
 * is shown first, and onAdClosed then opens the group stored in positionItem. The constructor
 * requests the first interstitial, and every close or failed load requests the next.
 */
package whatsapp.group.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

import whatsapp.group.JoinGroupActivity;
import whatsapp.group.R;
import whatsapp.group.bean.GroupBean;
import whatsapp.group.category.SelectedCategory;
import whatsapp.group.utils.AdMobUtils;
import whatsapp.group.utils.CommanUtils;
import whatsapp.group.utils.FacebookAdsUtils;

public class ListViewAdapter extends BaseAdapter {

    ArrayList<GroupBean> groupList;
    Context context;
    private LayoutInflater inflater = null;
    ArrayList<GroupBean> fullList;
    FacebookAdsUtils facebookAdsUtils;
    AdMobUtils admob;
    /**
     * Records the tapped position while an ad is on screen, so onAdClosed can open the right group
     * afterwards.
     */
    int positionItem = 0;
    InterstitialAd mInterstitialAd;

    public ListViewAdapter(SelectedCategory selectActivity, ArrayList<GroupBean> groupList) {
        this.groupList = new ArrayList<GroupBean>(groupList);
        context = selectActivity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Keeps a copy of the full list. filter() clears and refills groupList, a copy of the
        // caller's list, so this copy is the only complete source.
        fullList = new ArrayList<GroupBean>();
        fullList.addAll(groupList);
        if (this.groupList.isEmpty()) {
            CommanUtils.showToast(context, "No result");
        }
        facebookAdsUtils = new FacebookAdsUtils(selectActivity);
        admob = new AdMobUtils(selectActivity);
        mInterstitialAd = new InterstitialAd(selectActivity);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(selectActivity.getResources().getString(R.string.admob_init_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Requests the next ad before navigating, so one may be ready by the next third
                // tap.
                admob.requestNewInterstitial(mInterstitialAd);
                CommanUtils.intAdmobJolink = 0;
                GroupBean groupBean = ListViewAdapter.this.groupList.get(positionItem);
                context.startActivity(new Intent(context, JoinGroupActivity.class).putExtra("selectedItem", groupBean));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Retries the load so that a later third tap can find an ad ready.
                admob.requestNewInterstitial(mInterstitialAd);
                super.onAdFailedToLoad(errorCode);

            }
        });
        admob.requestNewInterstitial(mInterstitialAd);
    }

    @Override
    public int getCount() {
        return groupList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView textView;
        CircleImageView circleImageView;
        ProgressBar progress_bar;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row, so this Holder lives only for this bind and the
        // callbacks below hide this row's own spinner.
        final Holder holder = new Holder();
        View rowView;

        rowView = inflater.inflate(R.layout.custom_listview, null);
        holder.textView = (TextView) rowView.findViewById(R.id.tv_group_names);
        holder.progress_bar = (ProgressBar) rowView.findViewById(R.id.progress_bar);

        holder.textView.setText(groupList.get(position).name);
        holder.circleImageView = (CircleImageView) rowView.findViewById(R.id.circleImageview);

        // Keeps the text after the last '/', e.g. "a/b/XyZ" gives "XyZ"; a link with no '/' is
        // used whole, because lastIndexOf returns -1 and the substring starts at 0.
        String fileName = groupList.get(position).link.substring(groupList.get(position).link.lastIndexOf('/') + 1);
        // Picasso needs the resize target in order to centerCrop. On failure it shows
        // group_removed, and both callbacks hide the spinner, so it stops showing whichever way
        // the load ends.
        Picasso.with(context).load(CommanUtils.IMAGE_URL + fileName).error(R.drawable.group_removed).centerCrop().resize(100, 100).into(holder.circleImageView, new Callback() {
            @Override
            public void onSuccess() {
                holder.progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                holder.progress_bar.setVisibility(View.GONE);
            }
        });
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from 0 after the splash, taps one and two raise the counter to 1 and 2
                // and open the group directly. Tap three finds 2 and shows the ad, or opens the
                // group directly if no ad is loaded. Either way the counter goes back to 0, so the
                // cycle repeats every three taps.
                if (CommanUtils.intAdmobJolink == 2) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        // Stored for onAdClosed, which opens this group once the user dismisses
                        // the ad.
                        positionItem = position;
                    } else {
                        CommanUtils.intAdmobJolink = 0;
                        GroupBean groupBean = groupList.get(position);
                        context.startActivity(new Intent(context, JoinGroupActivity.class).putExtra("selectedItem", groupBean));
                    }
                } else {
                    CommanUtils.intAdmobJolink++;
                    GroupBean groupBean = groupList.get(position);
                    context.startActivity(new Intent(context, JoinGroupActivity.class).putExtra("selectedItem", groupBean));
                }
            }
        });
        return rowView;
    }

    // Filters the shown groups by name
    public void filter(String charText) {
        // Both the query and each name are lowercased with the same default locale, so the match
        // ignores case.
        charText = charText.toLowerCase(Locale.getDefault());
        groupList.clear();
        // An empty query restores the full list.
        if (charText.length() == 0) {
            groupList.addAll(fullList);
        } else {
            for (GroupBean group : fullList) {
                // Matches a substring anywhere in the name, e.g. "fun" matches "Fun Zone".
                if (group.name.toLowerCase(Locale.getDefault()).contains(charText)) {
                    groupList.add(group);
                }
            }
        }
        // Writes the filtered count to SelectedCategory's static txtGroupCount, which must already
        // be set before filter runs, then redraws the list.
        SelectedCategory.txtGroupCount.setText("" + groupList.size());
        notifyDataSetChanged();
    }
}
