// Stand-in for the host platform's LogFactory (kd.bos, not available): logs go to stderr.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        return getLog(type.getName());
    }

    public static Log getLog(String name) {
        return new Log() {
            public void info(String msg) {
                print("INFO", msg, null);
            }

            public void info(String format, Object... args) {
                StringBuilder sb = new StringBuilder();
                int from = 0;
                for (Object arg : args) {
                    int at = format.indexOf("{}", from);
                    if (at < 0) {
                        break;
                    }
                    sb.append(format, from, at).append(arg);
                    from = at + 2;
                }
                print("INFO", sb.append(format.substring(from)).toString(), null);
            }

            public void warn(String msg) {
                print("WARN", msg, null);
            }

            public void warn(String msg, Throwable t) {
                print("WARN", msg, t);
            }

            public void error(String msg) {
                print("ERROR", msg, null);
            }

            private void print(String level, String msg, Throwable t) {
                System.err.println(level + " " + name + " - " + msg + (t == null ? "" : " : " + t));
            }
        };
    }
}
