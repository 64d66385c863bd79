/*
 * Spring service that passes bill feedback straight through to BillFeebackMapper, adding feedback
 * with the full-column insert and reading one bill's feedback with the joined query.
 */
package jes.ioc.s.bsys;

import java.util.HashMap;
import java.util.List;

import jes.ioc.dao.bsys.BillFeebackMapper;
import jes.ioc.entity.bsys.BillFeeback;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BillFeebackService {
	@Autowired
    private BillFeebackMapper billFeebackMapper;
	
	/**
	 * 添加公告回馈
	 * @param billFeeback
	 * @return
	 */
	public int addBillFeeback(BillFeeback billFeeback) {
        // Uses the full insert, so properties left null are written as NULL.
        return billFeebackMapper.insert(billFeeback);
    }
	
	/**
	 * 获取回馈信息
	 * @param billId
	 * @return
	 */
	public List<HashMap<String,String>> getBillFeebackList(String billId) {
        return billFeebackMapper.getBillFeeback(billId);
    }
}
