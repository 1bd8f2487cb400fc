/*
 * Stores the logged-in user and a list of remembered users in shared preferences, passing each
 * value through DESUtil before writing and after reading. rememberUser reads the list through
 * getRememberedUsers and writes the whole list back. logout clears only the current user and
 * leaves the remembered list in place.
 */
package cn.altarex.igsm.mgr.user;

import java.util.ArrayList;
import java.util.List;

import cn.altarex.igsm.AppManager;
import cn.altarex.igsm.util.DESUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.SharedPreferencesUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class UserManager {

	SharedPreferencesUtil spref = AppManager.getSharedPrefrencesUtil();
    private static final String PRE_USER = "cn.altarex.pref.PRE_USER";
    private static final String PRE_USERS = "cn.altarex.pref.PRE_USERS";
    
    public void setCurrentUser(User user) {
        String jsonUser = DESUtil.encrypt((JSON) JSONUtil.toJSON(user)).toJSONString();
        spref.putString(PRE_USER, jsonUser);
    }  
    public User getCurrentUser() throws Exception {
        String userJSON = spref.getString(PRE_USER, null);
        // When nothing is stored, for example after logout, the result is null rather than an
        // exception.
        if (userJSON == null)
            return null;
        User u = JSONUtil.toJavaObject(DESUtil.decrypt(JSONUtil.parseObject(userJSON)), User.class);
        return (u == null) ? null : u;
    }    
    /** Remembers a user who logged in, one entry per user name; the last login of a name replaces its entry. */
    public void rememberUser(User user) throws Exception {
        // Entries with other names keep their order and the given user goes last, so remembering b
        // into [a, b, c] gives [a, c, b].
        JSONArray users = new JSONArray();
        for (User u : getRememberedUsers()) {
            if (!u.getUsername().equals(user.getUsername()))
                users.add(JSONUtil.toJSON(u));
        }
        users.add(JSONUtil.toJSON(user));
        spref.putString(PRE_USERS, DESUtil.encrypt((JSON) users).toJSONString());
    }
    public List<User> getRememberedUsers() throws Exception {
        List<User> users = new ArrayList<User>();
        String usersJSON = spref.getString(PRE_USERS, null);
        if (usersJSON != null) {
            // Each array element is decrypted on its own and must be a JSONObject.
            for (Object u : JSONArray.parseArray(usersJSON))
                users.add(JSONUtil.toJavaObject(DESUtil.decrypt((JSONObject) u), User.class));
        }
        return users;
    }
    public void logout(){
    	spref.remove(PRE_USER);
    }
    
}
