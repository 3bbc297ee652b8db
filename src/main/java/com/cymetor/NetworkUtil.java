/*
 * Reports whether a fixed host answers the system ping command. A zero exit status counts as
 * reachable.
 */
package com.cymetor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

// 通过 ping 检测网络是否可用
final
public class NetworkUtil {
    public static final boolean isNetworkReachable() {
        Process process = null;
        InputStream input = null;
        BufferedReader buffer = null;
        StringBuffer msg = new StringBuffer();
        boolean isSuccess = false;

        try {
            String host = "www.baidu.com";
            int pingCount = 2;
            int pingTimeOut = 100;

            // The command becomes "ping -c 2 -w 100" followed by the host, which asks for two
            // requests and passes 100 as ping's deadline argument.
            String strCmd = "ping -c " + pingCount + " -w " + pingTimeOut
                    + " " + host ;
            process = Runtime.getRuntime().exec(strCmd);
            input = process.getInputStream();
            buffer = new BufferedReader(new InputStreamReader(input));

            String line;
            // The output is drained before waitFor so that the child process cannot stall on a
            // full output pipe.
            while ((line = buffer.readLine()) != null)
                msg.append(line);

            int status = process.waitFor();
            isSuccess = status == 0;

        } catch (IOException ex) {
        } catch (InterruptedException ex) {
        }
        // An IOException, such as ping failing to start, or an interruption while waiting leaves
        // isSuccess false.
        return isSuccess;
    }
}
