/*
 * Parses a sample user object and checks that UserModel.UpdateFromJSONObject maps id, nickname,
 * email and avatar_url to its getters.
 */
package com.cytavel.evvivio.test;

import com.cytavel.evvivio.data.Model.UserModel;

import junit.framework.TestCase;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UserModelTest extends TestCase {

    @Override
    public void setUp() throws Exception {
        // Only calls super; each test builds its own UserModel.
        super.setUp();

    }

    public void testUpdateFromJSONObject() throws Exception {

        String jsonStr = "{\n" +
                "    \"avatar_url\": \"Hello\",\n" +
                "    \"email\": \"FUCK\",\n" +
                "    \"id\": 6,\n" +
                "    \"nickname\": \"guest_sample01\"\n" +
                "}";

        JSONTokener tokener = new JSONTokener(jsonStr);
        JSONObject jsonObject = (JSONObject) tokener.nextValue();

        UserModel userModel = new UserModel();
        userModel.UpdateFromJSONObject(jsonObject);

        // id is a JSON number and getIdentifier returns an Integer, so the expected value is boxed
        // with Integer.valueOf for assertEquals to match by equals.
        assertEquals(Integer.valueOf(6), userModel.getIdentifier());
        assertEquals("guest_sample01", userModel.getNickName());
        assertEquals("FUCK", userModel.getEmail());
        // The email and avatar values are arbitrary strings, checked only for being copied through
        // unchanged.
        assertEquals("Hello", userModel.getAvatarURL());
    }
}
