/*
 * Shows the user's invite code and shares a referral link. newInstance stores the invite code in
 * the arguments, and onCreate reads it back. onViewCreated writes it into inviteCodeTxt, which
 * works because onCreateView has already run ButterKnife.bind. Tapping the share view builds an
 * AppShareItem from stored preference values and passes it to SocialShareManager. onDestroyView
 * clears the bindings.
 */
package com.brirorex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirorex.R;
import com.brirorex.biz.AppShareItem;
import com.brirorex.config.PrefsStore;

public class RefferalFragment extends BaseFragment {

    private static final String TAG = RefferalFragment.class.getSimpleName();



    @Bind(R.id.inviteCodeTxt)
    TextView inviteCodeTxt;
    @Bind(R.id.shareLayout)
    TextView shareLayout;
    private Context context;
    private String inviteCode;
    private LinearLayout shareView = null;
    private static final String ARG_INVITE_CODE = "tag_invite_code";
    private static final String ARG_PARAM2 = "param2";



    private String secondParam;

    private boolean enabled=true;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param inviteCode the user's invite code, shown on the page.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RefferalFragment.
     */
    public static RefferalFragment newInstance(String inviteCode, String param2) {
        RefferalFragment fragment = new RefferalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_INVITE_CODE, inviteCode);
        args.putString(ARG_PARAM2, param2);
        // The framework keeps the arguments and returns them when it recreates the fragment, so
        // onCreate reads the values from there instead of from fields set here.
        fragment.setArguments(args);
        return fragment;
    }

    public RefferalFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Without arguments inviteCode stays null, and the TextView then shows empty text.
        if (getArguments() != null) {
            inviteCode = getArguments().getString(ARG_INVITE_CODE);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_referral, container,false);
        // Binding must happen here, before onViewCreated reads inviteCodeTxt.
        ButterKnife.bind(this, view);
        // shareView is looked up by hand rather than through ButterKnife, so unbind does not clear
        // it.
        shareView = (LinearLayout) view.findViewById(R.id.ll_share_view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inviteCodeTxt.setText(inviteCode);


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null, so the fragment holds no views after its
        // view is destroyed.
        ButterKnife.unbind(this);


    }

    @OnClick(R.id.shareLayout)
    public void onClick() {
        shareInvite();
    }

    private void shareInvite(){
        AppShareItem appShare = new AppShareItem();
        // The same stored referral URL is used for both share URLs, and the image comes from
        // another stored key. The text is a fixed message.
        appShare.setCommonShareUrl(PrefsStore.getString("brirorex_referral_url"));
        appShare.commonShareImg = PrefsStore.getString("brirorex_referral_img");
        appShare.setWhatAppShareUrl(PrefsStore.getString("brirorex_referral_url"));
        appShare.whatAppShareConent = "Your firend is inviting you to play Coinquest \r\n ";
        appShare.reportResult = false;
        // The tapped view is passed to share together with the item.
        SocialShareManager.getInstance(this).share(shareLayout, appShare);
    }
}
