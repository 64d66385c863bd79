/*
 * Lists the current login's subsystems as maps keyed by column-style names, in the SS_ORDER order
 * of the mapper query.
 */
package jes.subsystem.s;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jes.pub.entity.SubSystem;
import jes.pub.runtime.LoginManager;
import jes.subsystem.dao.SubSystemMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 当前用户的子系统。
 */
@Service
public class SubSystemService {
    @Autowired
    private SubSystemMapper subSystemMapper;

    /** 当前登录用户有权的子系统（SS_ID, SS_NAME, SS_ICON, SS_URL, SS_OUTER_URL）。 */
    public List<HashMap<String, Object>> getMySubsystemList() {
        List<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
        // Only subsystems reached through enabled roles appear, each once; a user with no such
        // role gets an empty list.
        for (SubSystem ss : subSystemMapper.selectByUserId(LoginManager.getUserId())) {
            // A new map is built per subsystem, and a value is null wherever the entity field is
            // null.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("SS_ID", ss.getSsId());
            map.put("SS_NAME", ss.getSsName());
            map.put("SS_ICON", ss.getSsIcon());
            map.put("SS_URL", ss.getSsUrl());
            map.put("SS_OUTER_URL", ss.getSsOuterUrl());
            result.add(map);
        }
        return result;
    }
}
