/*
 * Shows one group's name, category and language from the launching intent and opens that group's
 * link through the system when the join button is tapped. The bean is read once in onCreate and
 * captured by the click listener, so every tap uses the same link.
 */
package whatsapp.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import whatsapp.group.bean.GroupBean;

/**
 * Shows the group passed as the "selectedItem" extra; the join button hands its invite link to
 * whichever app opens it.
 */
public class JoinGroupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group);

        // The extra must hold a GroupBean. The cast fails for any other serializable value under
        // this key.
        final GroupBean groupBean = (GroupBean) getIntent().getSerializableExtra("selectedItem");
        ((TextView) findViewById(R.id.txtGroupName)).setText(groupBean.name);
        ((TextView) findViewById(R.id.txtGroupInfo)).setText(groupBean.category + " · " + groupBean.language);

        Button btnJoin = (Button) findViewById(R.id.btnJoin);
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(groupBean.link)));
            }
        });
    }
}
