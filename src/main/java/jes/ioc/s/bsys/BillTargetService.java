/*
 * Spring service that writes bill targets and notify messages, one at a time through
 * BillTargetMapper or in batches through MybatisBatchDAO, and marks a user's bill target as viewed
 * or reminded.
 */
package jes.ioc.s.bsys;

import java.util.List;

import jes.pub.entity.BillTarget;
import jes.pub.entity.JesNotifyMessage;
import jes.pub.runtime.dao.BatchHandler;
import jes.pub.runtime.dao.MybatisBatchDAO;
import jes.subsystem.dao.BillTargetMapper;
import jes.subsystem.dao.JesNotifyMessageMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BillTargetService {
    @Autowired
    private MybatisBatchDAO mybatisBatchDAO;
    
    @Autowired
    private BillTargetMapper billTargetMapper;

    public int addBillTarget(BillTarget billTarget) {
        return billTargetMapper.insert(billTarget);
    }
    
    public void addBillTargetList(final List<BillTarget> billTargets) {
        // The handler supplies the list through getDatas and is called back once per element with
        // a batch-bound mapper; each target goes in with insertSelective, so its null fields are
        // left out of the insert.
        mybatisBatchDAO.execute(BillTargetMapper.class, new BatchHandler<BillTargetMapper, BillTarget>() {
            @Override
            public void doIt(BillTargetMapper mapper, BillTarget data) {
                mapper.insertSelective(data);
            }

            public List<BillTarget> getDatas() {
                // Returns the caller's list as is, which is why the parameter is final and
                // captured by the anonymous class.
                return billTargets;
            }
        });
    }
    /**
     * 查看公告栏
     * @param billId
     * @param userId
     */
    public void knowBillboard(String billId,String userId){
    	// Marks the given user's target row for the bill as viewed.
    	billTargetMapper.updateBillTarget(billId,userId);
    }
    
    /**
     * 查看公告栏提醒  公告 提醒完成
     * @param billId
     * @param userId
     */
    public void remindBillboard(String billId,String userId){
    	billTargetMapper.updateBillTargetRet(billId,userId);
    }
    /**
	 * 批量插入message
	 * @param messages
	 */
	public void addBillMessages(final List<JesNotifyMessage> messages) {
		// Same batch pattern as addBillTargetList, but each message uses the mapper's plain
		// insert.
		mybatisBatchDAO.execute(JesNotifyMessageMapper.class, new BatchHandler<JesNotifyMessageMapper, JesNotifyMessage>() {

			@Override
			public void doIt(JesNotifyMessageMapper mapper, JesNotifyMessage data) {
				mapper.insert(data);
			}

			public List<JesNotifyMessage> getDatas() {
				return messages;
			}
		});
	}
}
