/*
 * Tests Assets against a git repository that JGit creates in a temporary directory. The first
 * update clones into client/assets and answers CLONED, and after another commit the next update
 * answers PULLED. A path with no repository, and a clone whose origin then points where nothing
 * answers, both make update throw AssetsException, the second keeping the files already checked
 * out.
 */
package com.ralretia.assets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.NullProgressMonitor;
import org.eclipse.jgit.lib.StoredConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The asset repository of the client against a local remote made here: a clone the first time,
 * a pull of a later commit next, and remotes that can't be read.
 */
public class AssetsTest {

	/**
	 * JUnit gives each test a new empty directory, so every test starts without a clone.
	 */
	@TempDir
	File fDir;

	@Test
	public void clonesThenPullsALaterCommit() throws Exception {
		File remote = new File(fDir, "remote");
		Git git = Git.init().setDirectory(remote).call();
		commit(git, "loadingmsg.properties", "upgrade = Updating: %s\n");

		Assets assets = new Assets(new File(fDir, "client"), remote.getAbsolutePath());
		assertEquals(Assets.Result.CLONED, assets.update(NullProgressMonitor.INSTANCE));
		assertEquals(new File(fDir, "client/assets"), assets.getRoot());
		assertTrue(assets.exists());
		assertTrue(new File(assets.getRoot(), "loadingmsg.properties").isFile());

		commit(git, "img/die_1.png", "placeholder");
		assertEquals(Assets.Result.PULLED, assets.update(NullProgressMonitor.INSTANCE));
		assertTrue(new File(assets.getRoot(), "img/die_1.png").isFile());
	}

	@Test
	public void aMissingRemoteIsReported() {
		Assets assets = new Assets(new File(fDir, "client"), new File(fDir, "nowhere").getAbsolutePath());
		// As a method reference taking no arguments, this calls an update overload that has no
		// progress monitor parameter.
		assertThrows(Assets.AssetsException.class, assets::update);
	}

	@Test
	public void anUnreachableRemoteIsReportedAndTheCopyKept() throws Exception {
		File remote = new File(fDir, "remote");
		commit(Git.init().setDirectory(remote).call(), "loadingmsg.properties", "upgrade = Updating: %s\n");
		Assets assets = new Assets(new File(fDir, "client"), remote.getAbsolutePath());
		assets.update(NullProgressMonitor.INSTANCE);

		// nothing listens on port 1 of this machine
		StoredConfig config = Git.open(assets.getRoot()).getRepository().getConfig();
		config.setString("remote", "origin", "url", "git://127.0.0.1:1/assets");
		// save writes the url to the clone's config file on disk; unsaved, the change would stay
		// in this Git object's memory only.
		config.save();
		assertThrows(Assets.AssetsException.class, assets::update);
		assertTrue(new File(assets.getRoot(), "loadingmsg.properties").isFile());
	}

	private static void commit(Git git, String name, String text) throws Exception {
		File file = new File(git.getRepository().getWorkTree(), name);
		// Needed for names such as img/die_1.png, whose folder does not exist yet in the work
		// tree.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		git.add().addFilepattern(name).call();
		git.commit().setMessage(name).call();
	}
}
