/*
 * MyBatis mapper that loads one department row by its DEPART_ID through an annotated query.
 */
package jes.ioc.dao.sys;

import jes.ioc.entity.sys.Department;

import org.apache.ibatis.annotations.Select;

public interface DepartmentMapper {
    @Select("SELECT * FROM jes_department WHERE DEPART_ID=#{departId}")
    Department selectByPrimaryKey(String departId);
}
