package com.valbevio.concise.core.common;

/**
 * 常量
 */
public class Constants {

    /**
     * 命令成功退出码
     */
    public final static Integer COMMAND_SUCCESS_EXIT_CODE = 0;

    /**
     * 默认命令执行时长
     */
    public final static Long COMMAND_TIMEOUT = 60L;

    /**
     * 超时退出码
     */
    public final static Integer COMMAND_TIMEOUT_EXIT_CODE = -777;

    /**
     * 超时提示
     */
    public final static String COMMAND_TIMEOUT_MSG = "Wait for process over time {}s, so return result";

    /**
     * 异常退出码
     */
    public final static Integer COMMAND_EXC_EXIT_CODE = -1;


    /**
     * win
     */
    public final static String WIN = "win";
    /**
     * win command
     */
    public final static String WIN_COMMAND = "cmd";
    /**
     * win command /C
     */
    public final static String WIN_COMMAND_C = "/C";
    /**
     * win command {}
     */
    public final static String WIN_COMMAND_STR = "cmd /C {}";

    /**
     * os command sh
     */
    public final static String OS_COMMAND = "/bin/sh";
    /**
     * os command {}
     */
    public final static String OS_COMMAND_STR = OS_COMMAND + " -c \"LANG=C; {}\"";
    /**
     * os command sh su -l {user} -c {export LANG=C;{command}}
     */
    public final static String OS_COMMAND_SU_USER_STR = OS_COMMAND + " -c su -l {} -c \"export LANG=C;{}\"";
    /**
     * os command sh su -l {user} -c {${command}}
     * {user}命令脚本执行用户有登录权限
     * {${command}} 为命令脚本目录文件地址,例如 cn.hutool.command/opt/hutool/CA/cert.sh
     */
    public final static String OS_COMMAND_SU_USER_FILE_STR = OS_COMMAND + " -c su -l {} -c \"{}\"";
    /**
     * os command sh su {user} -c {${command}}
     * {user}命令脚本执行用户无登录权限
     * {${command}} 为命令脚本目录文件地址,例如 cn.hutool.command/opt/hutool/CA/cert.sh
     */
    public final static String OS_COMMAND_NO_LOGIN_STR = OS_COMMAND + " -c su {} -c \"{}\"";


}
