/*
 * Builds the discover screen: a game entry, a voting entry whose text and target come from
 * loadSubject, and a FragmentFriendCircls child placed in fl_friend_circls. subjectUuid stays null
 * until a reply with code 1000 arrives, and a tap before that shows a notice instead of opening
 * the voting page. A 1004 reply calls secondaryLogin(1) while secondaryLoginTimes is below 5, and
 * secondaryAction(1) loads the subject again.
 */
package com.hq88.enterprise.ui.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.model.bean.VotingProject;
import com.hq88.enterprise.ui.base.FragmentBase;
import com.hq88.enterprise.ui.friendcircls.FragmentFriendCircls;
import com.hq88.enterprise.utility.JsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 发现：上方是游戏和当前话题（投票）入口，下方是学友圈。当前话题来自 discover_subject_url
 * （VotingProject），点击把 subjectUuid 作为 "activity" extra 交给 ActivityVotingProject。
 */
public class FragmentDiscover extends FragmentBase implements View.OnClickListener {

	private TextView tv_discover_voting;
	private String subjectUuid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discover, container, false);
		tv_discover_voting = (TextView) view.findViewById(R.id.tv_discover_voting);
		tv_discover_voting.setOnClickListener(this);
		view.findViewById(R.id.tv_discover_game).setOnClickListener(this);
		// The child fragment manager keeps its fragments when the view is rebuilt or state is
		// restored, so adding without this check would put a second circle list in the same
		// container.
		if (getChildFragmentManager().findFragmentById(R.id.fl_friend_circls) == null) {
			getChildFragmentManager().beginTransaction().add(R.id.fl_friend_circls, new FragmentFriendCircls()).commit();
		}
		// Runs every time the view is created, so a rebuilt view fetches the subject again.
		loadSubject();
		return view;
	}

	/** Loads the current voting subject; its title becomes the entry's text. */
	private void loadSubject() {
		OkHttpUtils.get().url(getString(R.string.discover_subject_url))
				.addParams("uuid", pref.getString("uuid", ""))
				.addParams("ticket", pref.getString("ticket", ""))
				.build().execute(new StringCallback() {
					// Errors are ignored: the entry keeps its layout text, and taps show the
					// notice.
					@Override
					public void onError(Call call, Exception e, int id) {
					}

					@Override
					public void onResponse(String result, int id) {
						try {
							// An exception here, from parsing or from a null result, is caught
							// below and leaves the entry as it was.
							VotingProject subject = JsonUtil.parseJson(result, VotingProject.class);
							if (subject.getCode() == 1000) {
								subjectUuid = subject.getSubjectUuid();
								tv_discover_voting.setText(subject.getTitle());
							} else if (subject.getCode() == 1004 && secondaryLoginTimes < 5) {
								secondaryLoginTimes++;
								secondaryLogin(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_discover_game:
			openActivity(ActivityDiscoverGame.class);
			break;
		case R.id.tv_discover_voting:
			// Both null (no successful reply yet) and empty count as having no subject.
			if (subjectUuid == null || subjectUuid.length() == 0) {
				showMsg("暂无话题");
			} else {
				openActivity(ActivityVotingProject.class, subjectUuid);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int secondaryAction(int actionFlag) {
		if (actionFlag == 1) {
			loadSubject();
		}
		return 0;
	}
}
