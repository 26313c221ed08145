package com.renrorix.xkb;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class Xkb$1 extends TypeToken<List<Keycode>> {}
