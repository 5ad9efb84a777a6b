/* Stand-in for libnpk.so and libandroidnpk2.so (built from this one file as both): reads packages
 * in its own simple format, written by stubs/server NpkPacker.
 * Format (little-endian): "SNPK", u32 count, then per entry u16 nameLen, name, u32 offset, u32 size;
 * the contents follow. Ready size = what of an entry the file holds now (a package may still be
 * downloading). npk2 content is stored with every byte xor'ed with xorKey's byte (i % 4) and the
 * first byteFlipSize bytes of an entry also inverted; both undo themselves, so reading applies them again. */
#include <jni.h>
#include <fcntl.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

typedef struct entry { char *name; uint32_t offset, size; struct pkg *pkg; } entry;
typedef struct pkg { int fd; uint32_t count; entry *entries; int xorKey, flip; } pkg;
typedef struct file { int fd; uint32_t offset, size; } file;

static uint32_t u32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t)p[3] << 24; }

static int readAt(int fd, void *buf, size_t len, off_t at) {
	size_t done = 0;
	while (done < len) {
		ssize_t n = pread(fd, (char *)buf + done, len - done, at + done);
		if (n <= 0) return -1;
		done += n;
	}
	return 0;
}

static void pkgFree(pkg *p) {
	if (!p) return;
	for (uint32_t i = 0; i < p->count; i++) free(p->entries[i].name);
	free(p->entries);
	close(p->fd);
	free(p);
}

static pkg *pkgOpen(JNIEnv *env, jstring jpath, int xorKey, int flip) {
	const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
	int fd = open(path, O_RDONLY);
	(*env)->ReleaseStringUTFChars(env, jpath, path);
	if (fd < 0) return NULL;
	pkg *p = calloc(1, sizeof(pkg));
	p->fd = fd; p->xorKey = xorKey; p->flip = flip;
	unsigned char h[8];
	if (readAt(fd, h, 8, 0) || memcmp(h, "SNPK", 4)) { pkgFree(p); return NULL; }
	uint32_t n = u32(h + 4);
	p->entries = calloc(n ? n : 1, sizeof(entry));
	off_t at = 8;
	for (; p->count < n; p->count++) {
		unsigned char l[2], os[8];
		if (readAt(fd, l, 2, at)) { pkgFree(p); return NULL; }
		int len = l[0] | l[1] << 8;
		entry *e = &p->entries[p->count];
		e->name = calloc(len + 1, 1);
		if (readAt(fd, e->name, len, at + 2) || readAt(fd, os, 8, at + 2 + len)) { p->count++; pkgFree(p); return NULL; }
		e->offset = u32(os); e->size = u32(os + 4); e->pkg = p;
		at += 10 + len;
	}
	return p;
}

static entry *pkgFind(JNIEnv *env, pkg *p, jstring jname) {
	if (!p) return NULL;
	const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
	entry *found = NULL;
	for (uint32_t i = 0; i < p->count && !found; i++)
		if (!strcmp(p->entries[i].name, name)) found = &p->entries[i];
	(*env)->ReleaseStringUTFChars(env, jname, name);
	return found;
}

static uint32_t readySize(entry *e) {
	struct stat st;
	if (fstat(e->pkg->fd, &st) || (uint64_t)st.st_size <= e->offset) return 0;
	uint64_t have = (uint64_t)st.st_size - e->offset;
	return have < e->size ? (uint32_t)have : e->size;
}

/* Reads up to len bytes of an entry from position pos into buf[0..]; returns the count, -1 on error. */
static jint readInto(JNIEnv *env, int fd, uint32_t offset, uint32_t avail, jbyteArray buf, jint pos, jint len, int xorKey, int flip) {
	if (pos < 0 || len < 0 || (uint32_t)pos > avail) return -1;
	if ((uint32_t)len > avail - pos) len = avail - pos;
	if ((*env)->GetArrayLength(env, buf) < len) len = (*env)->GetArrayLength(env, buf);
	if (len == 0) return 0;
	unsigned char *tmp = malloc(len);
	if (readAt(fd, tmp, len, (off_t)offset + pos)) { free(tmp); return -1; }
	for (jint i = 0; i < len; i++) {
		uint32_t at = (uint32_t)pos + i;
		tmp[i] ^= (unsigned char)((uint32_t)xorKey >> (8 * (at % 4)));
		if (at < (uint32_t)flip) tmp[i] ^= 0xff;
	}
	(*env)->SetByteArrayRegion(env, buf, 0, len, (jbyte *)tmp);
	free(tmp);
	return len;
}

/* ---- libnpk (android_npk.NPK): int handles index a table; one implicit package ---- */
#define SLOTS 1024
static void *slots[SLOTS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pkg *current = NULL;

static jint slotPut(void *v) {
	pthread_mutex_lock(&lock);
	jint h = 0;
	for (int i = 0; i < SLOTS && !h; i++) if (!slots[i]) { slots[i] = v; h = i + 1; }
	pthread_mutex_unlock(&lock);
	return h;
}

static void *slotGet(jint h) { return h > 0 && h <= SLOTS ? slots[h - 1] : NULL; }

static void *slotTake(jint h) {
	pthread_mutex_lock(&lock);
	void *v = slotGet(h);
	if (v) slots[h - 1] = NULL;
	pthread_mutex_unlock(&lock);
	return v;
}

/* The table is at the front of the file, so the count/offset hints are not needed. */
JNIEXPORT jint JNICALL Java_kr_co_sysavan_android_1npk_NPK_streamablePackageOpenExt(JNIEnv *env, jclass c, jstring path, jint n, jint off) {
	pkg *p = pkgOpen(env, path, 0, 0);
	jint h = p ? slotPut(p) : 0;
	if (p && !h) pkgFree(p);
	return h;
}

JNIEXPORT jboolean JNICALL Java_kr_co_sysavan_android_1npk_NPK_isFileReadyExt(JNIEnv *env, jclass c, jint h, jstring name) {
	entry *e = pkgFind(env, slotGet(h), name);
	return e && readySize(e) == e->size;
}

JNIEXPORT void JNICALL Java_kr_co_sysavan_android_1npk_NPK_packageCloseExt(JNIEnv *env, jclass c, jint h) {
	pkgFree(slotTake(h));
}

JNIEXPORT jint JNICALL Java_kr_co_sysavan_android_1npk_NPK_packageOpen(JNIEnv *env, jclass c, jstring path) {
	pkg *p = pkgOpen(env, path, 0, 0);
	if (!p) return 0;
	pthread_mutex_lock(&lock);
	pkgFree(current);
	current = p;
	pthread_mutex_unlock(&lock);
	return 1;
}

JNIEXPORT jint JNICALL Java_kr_co_sysavan_android_1npk_NPK_packageClose(JNIEnv *env, jclass c) {
	pthread_mutex_lock(&lock);
	pkgFree(current);
	current = NULL;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jboolean JNICALL Java_kr_co_sysavan_android_1npk_NPK_isFileReady(JNIEnv *env, jclass c, jstring name) {
	pthread_mutex_lock(&lock);
	entry *e = pkgFind(env, current, name);
	jboolean ready = e && readySize(e) == e->size;
	pthread_mutex_unlock(&lock);
	return ready;
}

/* A file handle keeps its own descriptor, so it outlives packageClose. */
JNIEXPORT jint JNICALL Java_kr_co_sysavan_android_1npk_NPK_fileOpen(JNIEnv *env, jclass c, jstring name) {
	pthread_mutex_lock(&lock);
	entry *e = pkgFind(env, current, name);
	file *f = NULL;
	if (e) {
		f = malloc(sizeof(file));
		f->fd = dup(current->fd); f->offset = e->offset; f->size = e->size;
	}
	pthread_mutex_unlock(&lock);
	if (!f) return 0;
	jint h = slotPut(f);
	if (!h) { close(f->fd); free(f); }
	return h;
}

JNIEXPORT jint JNICALL Java_kr_co_sysavan_android_1npk_NPK_fileSize(JNIEnv *env, jclass c, jint h) {
	file *f = slotGet(h);
	return f ? (jint)f->size : -1;
}

JNIEXPORT jint JNICALL Java_kr_co_sysavan_android_1npk_NPK_fileReadPartial(JNIEnv *env, jclass c, jint h, jbyteArray buf, jint pos, jint len) {
	file *f = slotGet(h);
	return f ? readInto(env, f->fd, f->offset, f->size, buf, pos, len, 0, 0) : -1;
}

JNIEXPORT jint JNICALL Java_kr_co_sysavan_android_1npk_NPK_fileRead(JNIEnv *env, jclass c, jint h, jbyteArray buf) {
	file *f = slotGet(h);
	return f ? readInto(env, f->fd, f->offset, f->size, buf, 0, (jint)f->size, 0, 0) : -1;
}

JNIEXPORT jint JNICALL Java_kr_co_sysavan_android_1npk_NPK_fileClose(JNIEnv *env, jclass c, jint h) {
	file *f = slotTake(h);
	if (!f) return -1;
	close(f->fd);
	free(f);
	return 0;
}

/* ---- libandroidnpk2 (android_npk2.NPK, SSNPK): long handles are pointers; 0 means failure ---- */
JNIEXPORT jlong JNICALL Java_kr_co_sysavan_android_1npk2_NPK_openNPKPackage(JNIEnv *env, jclass c, jstring path, jint xorKey, jint overwrite, jint flip, jint removeOlder) {
	return (jlong)(intptr_t)pkgOpen(env, path, xorKey, flip);
}

JNIEXPORT jlong JNICALL Java_kr_co_sysavan_android_1npk2_SSNPK_openNPKPackage(JNIEnv *env, jclass c, jstring path, jint xorKey, jint flip) {
	return (jlong)(intptr_t)pkgOpen(env, path, xorKey, flip);
}

JNIEXPORT void JNICALL Java_kr_co_sysavan_android_1npk2_NPK_closeNPKPackage(JNIEnv *env, jclass c, jlong h) {
	pkgFree((pkg *)(intptr_t)h);
}

JNIEXPORT jlong JNICALL Java_kr_co_sysavan_android_1npk2_NPK_getEntity(JNIEnv *env, jclass c, jlong h, jstring name) {
	return (jlong)(intptr_t)pkgFind(env, (pkg *)(intptr_t)h, name);
}

JNIEXPORT jint JNICALL Java_kr_co_sysavan_android_1npk2_NPK_getEntitySize(JNIEnv *env, jclass c, jlong h) {
	return (jint)((entry *)(intptr_t)h)->size;
}

JNIEXPORT jint JNICALL Java_kr_co_sysavan_android_1npk2_NPK_getEntityReadySize(JNIEnv *env, jclass c, jlong h) {
	return (jint)readySize((entry *)(intptr_t)h);
}

JNIEXPORT jint JNICALL Java_kr_co_sysavan_android_1npk2_NPK_getEntityOffsetInPackage(JNIEnv *env, jclass c, jlong h) {
	return (jint)((entry *)(intptr_t)h)->offset;
}

JNIEXPORT jint JNICALL Java_kr_co_sysavan_android_1npk2_NPK_readEntity(JNIEnv *env, jclass c, jlong h, jbyteArray buf, jint pos, jint len) {
	entry *e = (entry *)(intptr_t)h;
	return readInto(env, e->pkg->fd, e->offset, readySize(e), buf, pos, len, e->pkg->xorKey, e->pkg->flip);
}
