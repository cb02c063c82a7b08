// Stand-in for Xiaomi MiPush's logger interface, called under its obfuscated name a.f.a.a.a.a_2: the
// app passes one to com.xiaomi.mipush.sdk.i.a.
package a.f.a.a.a;

public interface a_2 {
    void log(String content);

    void a(String content, Throwable t);

    void a(String content);
}
