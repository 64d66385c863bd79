/*
 * Renders the about view in two ways. about.do takes an encrypted subsystem name and an optional
 * encrypted subsystem id, and chooses a background image for that subsystem. about.ajax shows the
 * configured product name with a link back to the main page.
 */
package jes.ioc.web.c.bsys;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

import jes.pub.runtime.JesConfig;
import jes.subsystem.s.JdbcSupportDAO;
import jes.utils.EncryptUtil;
import jes.utils.FileUtil;
import jes.utils.StringUtil;

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class AboutController {

    @RequestMapping(value = "about.do", method = RequestMethod.GET)
    public String gotoPage(
            @RequestParam("ssName") String ssName,
            @RequestParam(value = "ssId", required = false) String ssId,
            ModelMap mm
    ) {
        //JES程序版本信息显示
        mm.put("ssName", EncryptUtil.decrypt(ssName));
        // back stays empty here; only the ajax variant fills it with a link.
        mm.put("back", "");
        //判断是否设置了背景图片
        if ("Y".equals(JesConfig.getConfigValue("JES_LOGIN_LOGO"))) {
            boolean fileIsExit = true;
            if (StringUtil.isBlank(ssId)) {//如果没有传递ssId
                //使用设置好的默认背景图片
                ssId = "BSYS";
            } else {
                //得到文件
                File file = new File(FileUtil.TEMP_PATH_NAME + FileUtil.getJesTempFileName(ssId, "main.welcome.image", false));
                ssId = EncryptUtil.decrypt(ssId);
                if (!file.exists()) {//如果文件在缓存中找不到
                    //再查询数据库中是否有存储
                    int i = JdbcSupportDAO.getJdbcTemplate().queryForObject(
                            "select count(*)  from jes_file_ex where ss_id=? and file_key='main.welcome.image'",
                            Integer.class, ssId);
                    // No cached file and no stored row means the subsystem has no welcome image of
                    // its own, so the default BSYS image is used instead.
                    if (i <= 0) {//如果文件在数据库中找不到
                        fileIsExit = false;
                    }
                }
                if (!fileIsExit) {
                    //使用设置好的默认背景图片
                    ssId = "BSYS";
                }
            }
            mm.put("backgroundPic", "getFile.html?ssId=" + ssId + "&fileKey=main.welcome.image");
        } else {
            // When JES_LOGIN_LOGO is anything but Y, unset included, a bundled image is used and
            // ssId is ignored.
            mm.put("backgroundPic", "res/img/welcomebg.png");
        }
        return "about";
    }

    @RequestMapping(value = "about.ajax", method = RequestMethod.GET)
    public String gotoPage(ModelMap mm, HttpServletRequest request) {
        //JES程序版本信息显示
        mm.put("ssName", JesConfig.getConfigValue("JES_PROCUCTNAME"));
        // String concatenation turns a missing app attribute into the text null inside the link.
        mm.put("back", "<a href=\"" + request.getAttribute("app") + "/main.do\">&nbsp;&nbsp;</a>");
        return "about";
    }

    public static void main(String[] args) {
        // Prints the encrypted form of a fixed sample name, the kind of value about.do expects in
        // ssName.
        System.out.println(EncryptUtil.encrypt("1104报送子系统"));
    }
}
