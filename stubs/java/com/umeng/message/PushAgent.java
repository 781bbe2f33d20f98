// Stand-in for the Umeng push SDK (not served by any registry): only the type of an unused field in App.
package com.umeng.message;

public class PushAgent {
}
