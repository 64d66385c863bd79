/*
 * Spring service for the billboard: it lists, counts, pages, adds and deletes bills, looks up
 * subsystems and institution levels, and batch-updates institutions. Paged queries take an offset
 * and limit as a MyBatis RowBounds next to a filter map, and callers pair them with the matching
 * count method for the page total. hasUnknownBill reads the current user from LoginManager, so it
 * needs an active login.
 */
package jes.ioc.s.bsys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jes.pub.entity.Billboard;
import jes.pub.entity.BillboardWithBLOBs;
import jes.pub.entity.Inst;
import jes.pub.entity.SubSystem;
import jes.pub.runtime.LoginManager;
import jes.pub.runtime.dao.BatchHandler;
import jes.pub.runtime.dao.MybatisBatchDAO;
import jes.subsystem.dao.BillboardMapper;
import jes.subsystem.dao.InstMapper;
import jes.subsystem.dao.SubSystemMapper;
import jes.utils.DateUtil;

import org.apache.ibatis.session.RowBounds;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BillboardService {
	private static final Logger logger = Logger.getLogger(BillboardService.class);
    @Autowired
    private BillboardMapper billboardMapper;
    @Autowired
    private SubSystemMapper subSystemMapper;
    @Autowired
    private InstMapper instMapper;
    @Autowired
    private MybatisBatchDAO mybatisBatchDAO;

    public List<SubSystem> getSubsystem() {
        return subSystemMapper.selectSubsystem();
    }

    public List<String> getInstLevel() {
        return instMapper.getInstLevel();
    }

    public void updateInsts(final List<Inst> insts) {
        // Each institution is updated with updateByPrimaryKeySelective, so its null fields keep
        // their stored values.
        mybatisBatchDAO.execute(InstMapper.class, new BatchHandler<InstMapper, Inst>() {
            @Override
            public void doIt(InstMapper mapper, Inst data) {
                mapper.updateByPrimaryKeySelective(data);
            }

            public List<Inst> getDatas() {
                return insts;
            }
        });
    }

    public List<HashMap<String, String>> billboardList(String userId, String currentDate) {
    	// Any failure is logged and null is returned, so callers must tell null apart from an
    	// empty list.
    	try {
	        return billboardMapper.billboardList(userId, currentDate);
    	}catch(Exception  e){
			logger.error("billboardList(String, String)", e);//ignore
    	}
    	return null;
    }
    
	public int billboardCount(String userId,String currentDate){
    	try {
    		// Errors are logged and thrown on, so a failure is not taken for having no bills.
    		return billboardMapper.billboardCount(userId, currentDate);
    	}catch (Exception e) {
			logger.error("billboardCount(String, String)", e);
			throw e;
		}
    }
    
    public boolean hasUnknownBill() {
        // Throws if no login is bound, since getLogin() is dereferenced directly.
        String userId = LoginManager.getLogin().getUserId();
        // Counts this user's bills not yet viewed as of today's date, and any count above zero
        // yields true.
        int count = billboardMapper.getUnknownBillCount(userId, DateUtil.getToday());
        if (count > 0) {
            return true;
        }
        return false;
    }
    
    //发布公告
    public void addBillboard(BillboardWithBLOBs billboard) {
        billboardMapper.insertSelective(billboard);
	}
    
    //查看历史公告信息
    public List<HashMap<String, String>> billboardListHistory(String userId) {
        return billboardMapper.billboardListHistory(userId);
    }
    
    //查看公告信息通过公告号
    public Billboard getBillboardById(String id) {
        return billboardMapper.getBillboardById(id);
    }
    
    public List<HashMap<String, String>> billboardListHistoryQuery(int start, int limit,Map<String, String> mp) {
    	// RowBounds(start, limit) skips start rows and returns at most limit; start 20 and limit
    	// 10 gives rows 21 to 30.
    	return billboardMapper.billboardListHistoryQuery(new RowBounds(start, limit),mp);
    }

	public List<HashMap<String, String>> messagesHistoryQuery(int start, int limit,HashMap<String, String> mp) {
		return billboardMapper.messagesHistoryQuery(new RowBounds(start, limit),mp);
	}
    public int messagePageCount(HashMap<String, String> mp){
    	return billboardMapper.messagePageCount(mp);
    }
    
    public int billboardPageCount(HashMap<String, String> mp){
    	return billboardMapper.billboardPageCount(mp);
    }
    
    /**
     * Returns a message string rather than throwing: a null or empty list gets a prompt, and the
     * first id whose delete touches no row stops the loop and is named in the reply. Ids already
     * deleted before it stay deleted, and later ids are not attempted.
     */
    public String deleteBill(List<String> bills){
    	if(null != bills && bills.size() != 0){
	    	for (String billId : bills) {
	    		int deleted = billboardMapper.deleteByPrimaryKey(billId);
	    		if(deleted == 0){
		        	return "公告号"+billId+"删除失败";
		        }
			}
    		return "删除成功";
    	}else{
    		return "请选择要删除的公告!!!";
    	}
    }
}
