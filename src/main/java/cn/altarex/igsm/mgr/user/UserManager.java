package cn.altarex.igsm.mgr.user;

import cn.altarex.igsm.AppManager;
import cn.altarex.igsm.util.DESUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.SharedPreferencesUtil;

import com.alibaba.fastjson.JSON;

public class UserManager {

	SharedPreferencesUtil spref = AppManager.getSharedPrefrencesUtil();
    private static final String PRE_USER = "cn.altarex.pref.PRE_USER";
    
    public void setCurrentUser(User user) {
        String jsonUser = DESUtil.encrypt((JSON) JSONUtil.toJSON(user)).toJSONString();
        spref.putString(PRE_USER, jsonUser);
    }  
    public User getCurrentUser() throws Exception {
        String userJSON = spref.getString(PRE_USER, null);
        if (userJSON == null)
            return null;
        User u = JSONUtil.toJavaObject(DESUtil.decrypt(JSONUtil.parseObject(userJSON)), User.class);
        return (u == null) ? null : u;
    }    
    public void logout(){
    	spref.remove(PRE_USER);
    }
    
}
