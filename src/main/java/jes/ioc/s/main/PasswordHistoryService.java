/*
 * Spring service that keeps a user's password history and answers two reuse checks. A new password
 * is encrypted through User.encryptPassword before it is compared, so it matches the stored form.
 * One check looks for a match within a configured number of days, and the other within a
 * configured number of the newest history rows; setting the count to 0 turns the count check off.
 */
package jes.ioc.s.main;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jes.ioc.dao.sys.PasswordHistoryMapper;
import jes.ioc.entity.sys.PasswordHistory;
import jes.pub.entity.User;
import jes.pub.runtime.JesConfig;
import jes.utils.DateUtil;

import org.apache.ibatis.session.RowBounds;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 密码历史
 */
@Service
public class PasswordHistoryService {
	
    @Autowired
    private PasswordHistoryMapper passwordHistoryMapper;
    
    /**
     * 添加密码历史记录
     * @param userId
     * @param oldPwd
     * @return
     */
    public int addPwdHis(String userId,String oldPwd){
    	PasswordHistory passwordHistory= new PasswordHistory();
    	passwordHistory.setUserId(userId);
    	passwordHistory.setPassword(oldPwd);
    	// Stores the time the old password stopped being current.
    	passwordHistory.setExpiryTime(DateUtil.getNowTime());
    	return passwordHistoryMapper.insertSelective(passwordHistory);
    }
    
    /**
     * 查询是否密码重复
     * @param userId
     * @param newPwd
     * @return
     */
    public boolean isReusedPwd(String userId,String newPwd){
    	Map<String,String> map = new HashMap<String, String>();
    	map.put("userId", userId);
    	User u = new User();
    	u.setUserId(userId);
    	u.setPassword(newPwd);
    	u.encryptPassword();
    	// The user id is set before encryptPassword, which is therefore given the same user
    	// context as the stored passwords.
    	map.put("password", u.getPassword());		
    	// The cutoff comes from the day offset by JES_PASSWORD_REUSE_DAYS, which defaults to 0.
    	// Any matching history row returned for that cutoff means the password is reused.
    	map.put("expiryTime", DateUtil.getOffsetDay(Integer.parseInt(JesConfig.getConfigValue("JES_PASSWORD_REUSE_DAYS", "0"))));
    	return passwordHistoryMapper.selectPwdHisInDays(map).size()>0;
    }
    
    /**
     * 判断密码历史条数重复
     * @param userId
     * @param newPwd
     * @return
     */
    public boolean pwdHistoryCountIsNotValid(String userId,String newPwd){
    	User u = new User();
    	u.setUserId(userId);
    	u.setPassword(newPwd);
    	u.encryptPassword();
    	
    	// A non-numeric setting throws NumberFormatException, while a missing one defaults to 0
    	// and disables the check.
    	int historyPasswordUseCount = Integer.parseInt(JesConfig.getConfigValue("BSYS_HISTORY_PASSWORD_USE_COUNT", "0"));
    	if(0 == historyPasswordUseCount){
    		return false;
    	}else{
			// RowBounds(0, N) fetches at most the first N history rows in the mapper's order; with
			// N = 3, only three entries are compared.
			List<PasswordHistory> pwdHistoryList = passwordHistoryMapper.selectUserPwdHis(new RowBounds(0,historyPasswordUseCount), userId);
			if(null != pwdHistoryList && pwdHistoryList.size() != 0){
				for(int i = 0; i < pwdHistoryList.size(); i++){
					// A null stored password would throw here, since equals is called on the
					// history value.
					if(pwdHistoryList.get(i).getPassword().equals(u.getPassword())){
						return true;
					}
				}
				return false;
			}else{
				return false;
			}
    	}
    }
}
