// Stand-in replacement for com.wt.weiutils.version.v2.AllenVersionChecker (update checker): only the members this app calls.
package com.wt.weiutils.version.v2;

import com.wt.weiutils.version.v2.builder.DownloadBuilder;

public class AllenVersionChecker {
    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    /** 新的检查：setRequestUrl(...).request(listener) 之后 executeMission(context) */
    public DownloadBuilder requestVersion() {
        return new DownloadBuilder();
    }
}
