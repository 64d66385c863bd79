/*
 * Loads the jes_international rows for one subsystem and object type through the shared
 * JdbcTemplate and indexes them by OBJECT_ID.
 */
package jes.subsystem.s;

import java.util.HashMap;
import java.util.Map;

import jes.pub.entity.InternationalMsg;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Service;

/**
 * 国际化（jes_international）：对象的英文名称。
 */
@Service
public class InternationalService {

    /** 子系统某类对象的英文信息，以 OBJECT_ID 为键。 */
    public Map<String, InternationalMsg> getInternationalMap(String ssId, String objectType) {
        Map<String, InternationalMsg> result = new HashMap<String, InternationalMsg>();
        // BeanPropertyRowMapper fills InternationalMsg from columns by matching property names,
        // for example OBJECT_ID to objectId.
        for (InternationalMsg msg : JdbcSupportDAO.getJdbcTemplate().query(
                "SELECT * FROM jes_international WHERE SS_ID=? AND OBJECT_TYPE=?",
                new BeanPropertyRowMapper<InternationalMsg>(InternationalMsg.class), ssId, objectType)) {
            // A repeated OBJECT_ID keeps the last row read, and no matching rows yield an empty
            // map.
            result.put(msg.getObjectId(), msg);
        }
        return result;
    }
}
