/*
 * A String spinner adapter that adds only a constructor passing the context to
 * AbstractSpinerAdapter.
 */
package com.rallaren.owner.adapter;

import android.content.Context;

public class SpinerAdapter1 extends AbstractSpinerAdapter<String> {
    public SpinerAdapter1(Context context) {
        super(context);
    }
}
