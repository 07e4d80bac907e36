package prj.iyinghun.platform.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class UserInfoTest {

    @Test
    public void logoutClearsTheUser() {
        UserInfo user = UserInfo.getInstance();
        user.setUid("u1");
        user.setcUid("c1");
        user.setToken("t1");
        user.setReal_name("name");
        user.setIdCard("id");
        user.getChannelRealNameInfo().setIsRealName(true);
        user.getChannelRealNameInfo().setReal_name("rn");
        user.getChannelRealNameInfo().setIdCard("rid");

        user.Logout();

        assertEquals("", user.getUid());
        assertEquals("", user.getcUid());
        assertEquals("", user.getToken());
        assertEquals("", user.getReal_name());
        assertEquals("", user.getIdCard());
        assertFalse(user.getChannelRealNameInfo().isRealName());
        assertEquals("", user.getChannelRealNameInfo().getReal_name());
        assertEquals("", user.getChannelRealNameInfo().getIdCard());
    }
}
