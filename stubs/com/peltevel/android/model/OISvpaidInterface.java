// Stand-in for smartclip's OISvpaidInterface (OIS instream video SDK): its package holds OISimageScaler.js.
package com.peltevel.android.model;

public interface OISvpaidInterface {
}
