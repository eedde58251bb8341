package com.example.diyi.start;

import android.app.Application;

class World { static boolean act(Application app, String action) { return false; } }
