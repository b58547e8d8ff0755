// Stand-in for Xiaomi MiPush (com.xiaomi.channel.commonutils.logger): the push SDK's log sink.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
