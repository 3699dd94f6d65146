/* Stand-in for the native game library "game": it answers GameJniHelper's calls and says what it was told. */
#include <stdio.h>
void Java_com_jmgame_zjh_GameJniHelper_nativeOnResume(void *env, void *cls) { printf("game: resumed\n"); fflush(stdout); }
void Java_com_jmgame_zjh_GameJniHelper_nativeOnPause(void *env, void *cls) { printf("game: paused\n"); fflush(stdout); }
