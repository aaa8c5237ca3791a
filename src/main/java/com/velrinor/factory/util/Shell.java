/*
 * Runs shell commands through a child sh or su process. The commands are written to its standard
 * input one per line, followed by exit. The exit code, plus optional stdout and stderr text, comes
 * back as a CommandResult. execCommand wraps a single command, and isRoot probes for su by running
 * an echo through it.
 */
package com.velrinor.factory.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class Shell {

    /**
     * Collects output by default.
     */
    public static CommandResult execCommand(String command, boolean root) {
        return execCommand(command, root, true);
    }

    public static CommandResult execCommand(String command, boolean root, boolean collectOutput) {
        return execCommands(new String[] {command}, root, collectOutput);
    }

    /**
     * 执行Linux命令
     *
     * @param commands        命令数组
     * @param isRoot          true 以su执行，false 以sh执行
     * @param collectOutput   收集输出返回
     * @return result
     */
    public static CommandResult execCommands(String[] commands, boolean isRoot, boolean collectOutput) {
        // Stays -1 when the command array is empty, when starting or talking to the process
        // throws, or when waitFor is not reached.
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }

        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;

        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries in the array are skipped. The others are sent in order.
                if (command == null) continue;

                // 执行命令
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }


            // Without exit the shell would keep waiting for input, and waitFor would not return.
            os.writeBytes("exit\n");
            os.flush();

            // 读取执行结果
            // Both outputs are read before waiting for the exit, stderr on its own thread, so a
            // shell that fills either pipe is never left blocked.
            if (collectOutput) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));

                final BufferedReader errorReader = errorResult;
                final StringBuilder errorText = errorMsg;
                Thread errorThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String s;
                            while ((s = errorReader.readLine()) != null) {
                                // Lines are appended with no separator, so output "a\nb" comes
                                // back as "ab". The same holds for stdout.
                                errorText.append(s);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                errorThread.start();
                String s;
                while ((s = successResult.readLine()) != null) {
                    successMsg.append(s);
                }
                // Joining makes errorMsg complete before the result is built.
                errorThread.join();
            }

            result = process.waitFor();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The streams are closed and the process destroyed whether or not an exception
            // occurred.
            try {
                if (os != null) {
                    os.close();
                }
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (process != null) {
                process.destroy();
            }
        }

        // When collectOutput is false, both texts are null, not empty.
        return new CommandResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null : errorMsg.toString());
    }

    /**
     * 判断设备是否获取Root权限
     *
     * @return  result
     */
    public static boolean isRoot() {
        // Only an exit code of 0 counts. If su cannot be started, exec throws and the code stays
        // -1, so the result is false.
        return execCommand("echo root", true, false).exitCode == 0;
    }

    public static class CommandResult {

        public int exitCode;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int exitCode, String successMsg, String errorMsg) {
            this.exitCode = exitCode;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }

        @Override
        public String toString() {
            return "CommandResult{" + "result=" + exitCode +
                    ", successMsg='" + successMsg + '\'' + ", errorMsg='" + errorMsg + '\'' +
                    '}';
        }
    }

}
