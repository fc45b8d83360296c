package com.hq88.enterprise.diyview.emoji;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.hq88.enterprise.model.bean.MoodReply;
import com.hq88.enterprise.model.bean.StudyFriendsCircle;
import com.hq88.enterprise.model.bean.StudyFriendsCircleMood;

import java.lang.reflect.Type;

/**
 * Gson deserializer for a friends' circle page that also turns the emoji codes in every mood and
 * comment back into emoji (see {@link EmojiParser#demojizedText}).
 */
public class FriendTypeAdapter implements JsonDeserializer<StudyFriendsCircle> {

	@Override
	public StudyFriendsCircle deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		StudyFriendsCircle circle = new Gson().fromJson(json, StudyFriendsCircle.class);
		if (circle != null && circle.getList() != null) {
			for (StudyFriendsCircleMood mood : circle.getList()) {
				mood.setContent(EmojiParser.demojizedText(mood.getContent()));
				if (mood.getCommendList() == null) continue;
				for (MoodReply reply : mood.getCommendList())
					reply.setContent(EmojiParser.demojizedText(reply.getContent()));
			}
		}
		return circle;
	}
}
