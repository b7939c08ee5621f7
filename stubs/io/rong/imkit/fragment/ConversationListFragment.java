/* Stand-in for RongCloud IMKit 2.x ConversationListFragment (io.rong.imkit.fragment), not served by any registry;
   no messaging here, so there are never conversations: it shows the text "暂无会话". The Uri is only kept. */
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ConversationListFragment extends Fragment {
    private Uri uri;

    public ConversationListFragment() {}

    public void setUri(Uri uri) { this.uri = uri; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView empty = new TextView(inflater.getContext());
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        return empty;
    }
}
