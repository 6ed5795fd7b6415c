// Stand-in for GeTui's IUserLoggerInterface (not served here): receives the SDK's log lines.
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String line);
}
