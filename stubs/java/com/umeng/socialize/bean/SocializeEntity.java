// Stand-in for the Umeng social share SDK (not served by any registry): the entity a share is reported against; listeners only receive it.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
