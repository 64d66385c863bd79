/*
 * Turns the subsystems a user reaches through enabled roles into (ssId, ssName) pairs, keeping the
 * mapper's SS_ORDER order.
 */
package jes.subsystem.s;

import java.util.ArrayList;
import java.util.List;

import jes.pub.entity.SubSystem;
import jes.subsystem.dao.SubSystemMapper;
import jes.tools.Entry;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 用户权限：经用户的有效角色得到的子系统。
 */
@Service
public class AuthorityService {
    @Autowired
    private SubSystemMapper subSystemMapper;

    /** 用户有权的子系统（ssId, ssName），按子系统顺序。 */
    public List<Entry<String, String>> getAllSsidByUserId(String userId) {
        // The result is an empty list, not null, when the user has no enabled role.
        List<Entry<String, String>> result = new ArrayList<Entry<String, String>>();
        for (SubSystem ss : subSystemMapper.selectByUserId(userId)) {
            result.add(new Entry<String, String>(ss.getSsId(), ss.getSsName()));
        }
        return result;
    }
}
