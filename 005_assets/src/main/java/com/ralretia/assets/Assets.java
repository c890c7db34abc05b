/*
 * Keeps a local git working copy in sync with a remote repository using JGit. update first tries
 * pull; when pull reports failure by returning false, it force-deletes the directory, clones
 * afresh, and answers CLONED, otherwise PULLED. A TransportException from the pull, or a JGit
 * internal error during the clone, escapes as AssetsException instead of causing a re-clone. Each
 * method that opens a Git handle closes its repository in a finally block.
 */
package com.ralretia.assets;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileDeleteStrategy;
import org.eclipse.jgit.api.CreateBranchCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.PullResult;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.api.errors.JGitInternalException;
import org.eclipse.jgit.errors.TransportException;
import org.eclipse.jgit.lib.NullProgressMonitor;
import org.eclipse.jgit.lib.ProgressMonitor;
import org.eclipse.jgit.lib.Ref;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represent an assets repository.
 *
 */
public class Assets {

	/**
	 * Unchecked wrapper, so network and clone failures reach the caller of update rather than
	 * being treated as a broken repository that must be re-cloned.
	 */
	public static class AssetsException extends RuntimeException {
		public AssetsException(Throwable origin) {
			super(origin);
		}
	}

	private final File root;
	private final String remote;
	private final String branch;
	private static final Logger log = LoggerFactory.getLogger(Assets.class);
	
    public enum Result { CLONED, PULLED }
    
    public Assets(File root, String remote) {
    	this(root, remote, "master");
    }
    
    public Assets(File root, String remote, String branch) {
    	// The working copy always sits in an "assets" subdirectory, e.g. a root of /data gives
    	// /data/assets.
    	this.root = new File(root, "assets");
    	this.remote = remote;
    	// A null branch falls back to master, so the constructors never leave branch null.
    	this.branch = branch != null ? branch : "master";
    }
    
    public File getRoot() {
    	return root;
    }

    public void update() {
     update(null);
    }
    
    public boolean exists() {
    	// Answers true only when the directory opens as a git repository; any open failure is
    	// swallowed and leaves repo null.
    	if( !root.exists() )
    		return false;
    	Git repo = null;
        try {
            repo = Git.open(root);
            repo.getRepository().close();
        } 
        catch(Exception e) {
        
        }
        return repo != null;
    }

    public Result update(ProgressMonitor monitor) {

        if (!root.exists())
            root.mkdirs();

        ProgressMonitor progress = monitor == null ? NullProgressMonitor.INSTANCE : monitor;
        if (!pull(progress)) {
            log.warn("Asset repository invalid or not found");
            log.info("Removing repository at {}", root);

            // Clearing the directory first makes room for a fresh clone; a failed delete is only
            // logged, and the clone may then fail.
            if (!FileDeleteStrategy.FORCE.deleteQuietly(root))
                log.warn("unable to remove {}", root);

            try {
                log.info("Trying to clone {} at {}", remote, root);
                clone(progress);
                return Result.CLONED;
            } catch (IOException ioe) {
                log.error("Impossible to clone remote repository", ioe);
                // IOException is rethrown as a plain RuntimeException, not as AssetsException.
                throw new RuntimeException(ioe);
            }
        }
        return Result.PULLED;
    }

    private void clone(ProgressMonitor m) throws IOException {

        log.debug("Cloning repository from {}", remote);
    	
        try {
			Git.cloneRepository()
					.setURI(remote)
					.setDirectory(root.getAbsoluteFile())
					.setCloneAllBranches(true)
					.setProgressMonitor(m)
					.call().getRepository().close();
		} catch (JGitInternalException jgie) {
			log.error("Argh! we can't clone - no joy, {}", jgie);
			throw new AssetsException(jgie);
		}
		
        // Checkout problems after a successful clone are only logged, so update still returns
        // CLONED.
        Git repo = null;
        try {
            repo = Git.open(root);
            // A non-master branch is created locally from origin/<branch> with its upstream set;
            // master needs no extra step here.
            if(!"master".equals(branch) && branch != null) {
                repo.checkout()
                    .setCreateBranch(true)
                    .setForce(true)
                    .setName(branch)
                    .setUpstreamMode(CreateBranchCommand.SetupUpstreamMode.SET_UPSTREAM)
                    .setStartPoint("origin/"+branch)
                    .call();
            }            
        } catch (IOException e) {
            log.error("I/O exception", e);
        } catch (GitAPIException e) {
            log.error("GitAPI exception", e);
        } finally {
            if (repo != null)
                repo.getRepository().close();
        }
    }
    
    private boolean pull(ProgressMonitor m) {

        log.debug("Opening asset repository");
        
        Git repo = null;
        try {
            repo = Git.open(root);

            log.debug("Reset asset repository");

            // A hard reset to HEAD discards local changes to tracked files, so they cannot
            // conflict with the pull.
            repo.reset().setMode(ResetCommand.ResetType.HARD).setRef("HEAD").call();

            // Local master is created to track origin/master only when refs/heads/master is
            // missing; otherwise the existing branch is checked out.
            if("master".equals(branch)) {
                boolean exist = Iterables.any(repo.branchList().call(), new Predicate<Ref>() {
                    @Override
                    public boolean apply(final Ref input) {
                        return "refs/heads/master".equals(input.getName());
                    }
                });
                log.debug("checkout master {}", exist);

                repo.checkout()
                    .setName("master")
                    .setUpstreamMode(CreateBranchCommand.SetupUpstreamMode.TRACK)
                    .setCreateBranch(!exist)
                    .setStartPoint("origin/master")
                    .call();
            }
            log.debug("Pulling asset repository");

            try {
                log.debug("Trying pull");
                // The timeout is in seconds. A JGitInternalException caused by a
                // TransportException becomes AssetsException; any other is rethrown and ends in
                // the catch below, so pull returns false.
                PullResult result = repo.pull().setTimeout(20).setProgressMonitor(m).call();
                log.debug("Result: {}", result);
            } catch (JGitInternalException jgie) {
                if (jgie.getCause() instanceof TransportException)
                    throw new AssetsException(jgie.getCause());
                else
                    throw jgie;
            }

            // Switching happens after the pull. For branch "beta", the match is against
            // "refs/heads/beta", and the branch is created from origin/beta when absent.
            if(!"master".equals(branch) && branch != null) {
                boolean exist = Iterables.any(repo.branchList().call(), new Predicate<Ref>() {
                    @Override
                    public boolean apply(final Ref input) {
                        // branch list holds full ref names
                        return ("refs/heads/" + branch).equals(input.getName());
                    }
                });
                repo.checkout()
                    .setCreateBranch(!exist)
                    .setForce(true)
                    .setName(branch)
                    .setUpstreamMode(CreateBranchCommand.SetupUpstreamMode.TRACK)
                    .setStartPoint("origin/"+branch)
                    .call();
            }
            return true;
        } catch(AssetsException ae) {
            throw ae;
        } catch (IOException e) {
            log.error("I/O exception", e);
        } catch (GitAPIException e) {
            log.error("GitAPI exception", e);
        } catch (JGitInternalException e) {
            log.error("Internal JGit Error", e);        
        } catch (Throwable t) {
            log.error("Unknown Throwable!", t);
        } finally {
            if (repo != null)
                repo.getRepository().close();
        }
        return false;    	
    }
}
