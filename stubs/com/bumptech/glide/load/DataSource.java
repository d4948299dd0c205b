// Stand-in for Glide (com.github.bumptech.glide:glide).
package com.bumptech.glide.load;

public enum DataSource { REMOTE }
